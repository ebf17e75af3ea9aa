/*
 * Initialises the Unity Ads SDK through one shared instance and writes its privacy metadata.
 * initPlatforSDK writes GDPR consent for EEA users before initialising with FIRSTID. It reports
 * the result through the base class and keeps the failure error and message for the getters.
 * updatePrivacyStates writes the age-restriction state as the non-behavioural flag.
 */
package com.synovan.adapters;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import app.AppEnvironment;
import utils.PlatformSettings;
import utils.PrivacyInfo;

public class UnityInitManager extends BaseInitManager {

    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";
    public static UnityInitManager  instance;
    /**
     * Set only in the failure callback, so they stay null until an init fails and are not cleared
     * by a later success.
     */
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;

    private UnityInitManager() {
        super();
        TAG = "UnityInitManager ";
    }

    /**
     * Lazily creates the single instance, rechecking inside the class lock so concurrent first
     * calls build only one.
     */
    public static UnityInitManager getInstance() {
        if(instance == null) {
            synchronized (UnityInitManager.class) {
                if(instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void initPlatforSDK(Context activity) {
        boolean isEea = PlatformSettings.getInstance().isLocationEea(activity);
        boolean allowPersonalAds = PlatformSettings.getInstance().isAllowPersonalAds(activity);
        // Consent metadata is written only for EEA users, with the value taken from the
        // personal-ads setting; outside the EEA no GDPR key is set.
        if(isEea){
            MetaData gdprMetaData = new MetaData(activity);
            if(allowPersonalAds){
                gdprMetaData.set("gdpr.consent", true);
            }else{
                gdprMetaData.set("gdpr.consent", false);
            }
            gdprMetaData.commit();
        }
        UnityAds.initialize(activity, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }
            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // The error details are stored before OnInitFaile runs, so the getters already
                // return them then.
                initErrorMsg = message;
                mError = error;
                mMessage = message;
                OnInitFaile(message);
            }
        });
    }

    public void setChildDirected(boolean childDirected, Context context) {
        // With a null context, nothing is written.
        if(context != null){
            MetaData metaData = new MetaData(context);
            metaData.set(CHILD_DIRECTED_DATA_KEY, childDirected);
            metaData.commit();
        }
    }

    @Override
    public void updatePrivacyStates() {
        boolean isChild = PrivacyInfo.isAgeRestrictedUser();
        setChildDirected(isChild, AppEnvironment.getContext());
    }
}
