package com.synovan.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import utils.PlatformSettings;
import utils.PrivacyInfo;

public class FyberInitManager extends BaseInitManager {

    /**
     * Created on the first getInstance call. The private constructor blocks other instances.
     */
    public static FyberInitManager instance = null;

    public static FyberInitManager getInstance() {
        if (instance == null) {
            synchronized (FyberInitManager.class) {
                if (instance == null) {
                    instance = new FyberInitManager();
                }
            }
        }
        return instance;
    }

    private FyberInitManager() {
        TAG = "FyberInitManager ";
    }

    @Override
    public void initPlatforSDK(final Context ctx) {
            InneractiveAdManager.initialize(ctx, FIRSTID, new OnFyberMarketplaceInitializedListener() {
                @Override
                public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                    // The consent flag is set only for EEA traffic: true when personal ads are
                    // allowed, false otherwise. Outside the EEA it is left unset.
                    boolean isEUTraffic = PlatformSettings.getInstance().isLocationEea(ctx);
                    boolean isConsent = PlatformSettings.getInstance().isAllowPersonalAds(ctx);
                    if (isEUTraffic && isConsent) {
                        /* If the user has consented to the use of his personal data for personalized
                        ads, use following code unless you have explicitly obtained the user's consent through your own mechanism.*/
                        InneractiveAdManager.setGdprConsent(true);
                    } else if (isEUTraffic) {
                        /* If you do not have explicit user consent and you are serving end-users
                        in the EU or in another country that requires user consent use following code */
                        InneractiveAdManager.setGdprConsent(false);
                    }
                    // Only a successful status counts; any other is reported as a failure.
                    if (status == FyberInitStatus.SUCCESSFULLY) {
                        OnInitSuccess(status);
                    } else {
                        initErrorMsg = String.valueOf(status);
                        OnInitFaile(status);
                    }
                }
            });
    }

    public void setChildDirected(boolean isAgeRestricted) {
        // Only restricted users trigger the COPPA call. Passing false does not undo an earlier
        // call.
        if (isAgeRestricted){
                   InneractiveAdManager.currentAudienceAppliesToCoppa();
            }
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(PrivacyInfo.isAgeRestrictedUser());
    }
}
