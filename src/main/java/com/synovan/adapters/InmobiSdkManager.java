/*
 * Starts InMobi through a lazily made singleton. EEA users get a consent object holding their
 * personalised-ads choice, and everyone else gets an empty one. The SDK's completion callback then
 * reports success or failure, and a failure's text is kept in initErrorMsg. Age restriction is
 * pushed on its own through updatePrivacyStates.
 */
package com.synovan.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

import utils.PlatformSettings;
import utils.PrivacyInfo;

/**
 * Starts the InMobi SDK with its account id, FIRSTID.
 */
public class InmobiSdkManager extends BaseInitManager {

    public static InmobiSdkManager instance;

    private InmobiSdkManager() {
        TAG = "InmobiSdkManager ";
    }

    public static InmobiSdkManager getInstance() {
        if (instance == null) {
            synchronized (InmobiSdkManager.class) {
                if (instance == null) {
                    instance = new InmobiSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // GDPR consent goes with the start, for EEA users only.
        JSONObject consent = new JSONObject();
        if (PlatformSettings.getInstance().isLocationEea(ctx)) {
            try {
                consent.put("gdpr_consent_available", PlatformSettings.getInstance().isAllowPersonalAds(ctx));
                consent.put("gdpr", "1");
            } catch (JSONException e) {
                initErrorMsg = e.getMessage();
            }
        }
        InMobiSdk.init(ctx, FIRSTID, consent, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                // A null error is the SDK's only success signal, and any other value fails the
                // start.
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(error);
                }
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        InMobiSdk.setIsAgeRestricted(PrivacyInfo.isAgeRestrictedUser());
    }
}
