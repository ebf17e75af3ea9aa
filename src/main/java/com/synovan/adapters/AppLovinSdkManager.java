package com.synovan.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

import app.AppEnvironment;
import config.AdzConfig;
import manager.ConfigManager;
import utils.PlatformSettings;
import utils.PrivacyInfo;

/**
 * Starts the AppLovin SDK with the MAX units registered so far.
 */
public class AppLovinSdkManager extends BaseInitManager {

    public static AppLovinSdkManager instance;
    private final List<String> adUnitIds = new ArrayList<>();

    private AppLovinSdkManager() {
        TAG = "AppLovinSdkManager ";
    }

    public static AppLovinSdkManager getInstance() {
        if (instance == null) {
            synchronized (AppLovinSdkManager.class) {
                if (instance == null) {
                    instance = new AppLovinSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Online param "initAtStart": start the SDK at application start; true by default.
     */
    public boolean initAtStart() {
        return ConfigManager.getInstance().getBoolean("initAtStart", true);
    }

    /**
     * Online param "InitAtRequest": a request may start the SDK; true by default.
     */
    public boolean InitAtRequest() {
        return ConfigManager.getInstance().getBoolean("InitAtRequest", true);
    }

    /**
     * Registers the MAX unit, the first entry of adIdVals, for the SDK start.
     */
    public void addAdUnitId(int platId, String adIdVals, AdzConfig adzConfig) {
        String unitId = TextUtils.isEmpty(adIdVals) ? "" : adIdVals.split(",")[0];
        if (!TextUtils.isEmpty(unitId) && !adUnitIds.contains(unitId)) {
            adUnitIds.add(unitId);
        }
    }

    public AppLovinSdk getApplovinSdk(Context ctx) {
        return AppLovinSdk.getInstance(ctx);
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        getApplovinSdk(ctx).initializeSdk(new ArrayList<>(adUnitIds), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                OnInitSuccess("");
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        Context ctx = AppEnvironment.getContext();
        // Consent is set only for EEA users.
        if (PlatformSettings.getInstance().isLocationEea(ctx)) {
            AppLovinPrivacySettings.setHasUserConsent(PlatformSettings.getInstance().isAllowPersonalAds(ctx), ctx);
        }
        AppLovinPrivacySettings.setIsAgeRestrictedUser(PrivacyInfo.isAgeRestrictedUser(), ctx);
    }
}
