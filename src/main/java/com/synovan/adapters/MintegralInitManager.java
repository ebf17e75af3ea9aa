/*
 * Lazily created singleton that starts the Mintegral SDK on the main thread and applies privacy
 * settings. The constructor fetches the SDK object. initPlatforSDK runs initMtgSDK directly on the
 * main thread or posts it there from any other thread. initMtgSDK sets EEA consent, builds the
 * configuration from FIRSTID and SECONDID, and reports the result through OnInitSuccess or
 * OnInitFaile. updatePrivacyStates passes the age-restricted flag to the SDK as its COPPA status.
 */
package com.synovan.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

import app.AppEnvironment;
import utils.PlatformSettings;
import utils.PrivacyInfo;

public class MintegralInitManager extends BaseInitManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile MintegralInitManager instance = null;
    private MBridgeSDK mBridgeSDK;

    public static MintegralInitManager getInstance() {
        if (instance == null) {
            synchronized (MintegralInitManager.class) {
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    private MintegralInitManager() {
        mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        TAG = "MintegralInitManager ";
    }

    private void initMtgSDK(final Context ctx ) {

        boolean isEUTraffic = PlatformSettings.getInstance().isLocationEea(ctx);
        boolean isAllowPersonAd = PlatformSettings.getInstance().isAllowPersonalAds(ctx);

        // Consent is set only for EEA traffic; elsewhere neither call is made.
        if(isEUTraffic){
            if (isAllowPersonAd) {
                // The same flag, 1 to allow and 0 to withhold, goes to both the private-info type
                // and the consent status.
                mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info", 1);
                mBridgeSDK.setConsentStatus(ctx,1);
            } else {
                mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info", 0);
                mBridgeSDK.setConsentStatus(ctx,0);
            }
        }

        Map<String, String> map = mBridgeSDK.getMBConfigurationMap(FIRSTID,SECONDID);

        mBridgeSDK.init(map, ctx, new SDKInitStatusListener() {
            @Override
            public void onInitFail(String errorMsg) {
                // The message is stored in initErrorMsg before the failure is reported.
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }

            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
    }

    @Override
    public void initPlatforSDK(final Context ctx) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            initMtgSDK(ctx);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initMtgSDK(ctx);
                }
            });
        }
    }

    public void setBridgeSDK(MBridgeSDK mBridgeSDK) {
        this.mBridgeSDK = mBridgeSDK;
    }

    public void setChildDirected(boolean status, Context ctx) {
        if (ctx != null) {
            // The SDK object comes from the factory here and not from the mBridgeSDK field, so
            // setBridgeSDK does not change which object receives the COPPA status.
            MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
            mBridgeSDK.setCoppaStatus(ctx, status);
        }
    }

    @Override
    public void updatePrivacyStates() {
        boolean isChild = PrivacyInfo.isAgeRestrictedUser();
        // If AppEnvironment has no context, setChildDirected does nothing.
        setChildDirected(isChild , AppEnvironment.getContext());
    }
}
