/*
 * Starts Vungle through a lazily made singleton. The GDPR status of EEA users is set first, and
 * the SDK's success or error callback is reported back to the base manager. COPPA status is pushed
 * on its own through updatePrivacyStates, from the user's age restriction flag.
 */
package com.synovan.adapters;

import android.content.Context;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import utils.PlatformSettings;
import utils.PrivacyInfo;

/**
 * Starts the Vungle SDK (plat 790) with its app id, FIRSTID.
 */
public class VungleInitManager extends BaseInitManager {

    public static VungleInitManager instance;

    private VungleInitManager() {
        TAG = "VungleInitManager ";
    }

    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // GDPR status is set before the start, for EEA users only.
        if (PlatformSettings.getInstance().isLocationEea(ctx)) {
            // This runs before VungleAds.init so that the SDK starts with the consent choice
            // already in place. Non-EEA users get no GDPR status set.
            VunglePrivacySettings.setGDPRStatus(PlatformSettings.getInstance().isAllowPersonalAds(ctx), "");
        }
        VungleAds.init(ctx, FIRSTID, new InitializationListener() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(VungleError vungleError) {
                // The message is kept before the failure is reported, so it can be read while that
                // report runs.
                initErrorMsg = vungleError.getErrorMessage();
                OnInitFaile(vungleError);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        VunglePrivacySettings.setCOPPAStatus(PrivacyInfo.isAgeRestrictedUser());
    }
}
