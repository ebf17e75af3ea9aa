/*
 * Binds the AppLovin-backed plat ids to AppLovinSdkManager, forwarding ad unit ids, startup init
 * and privacy updates to it.
 */
package com.synovan.adapters;

import android.app.Application;

import config.AdzConfig;

public class MaxManagerAdapter extends BaseAdapter {

    /**
     * Includes 242, the id declared by MaxC2SInterstitialAdapter.
     */
    public static final int[] PLAT_IDS = {
            657, 658, 659, 760, 805, 786, 859, 145, 243, 242};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void addUnitId(int platId, String adIdVals, AdzConfig adzConfig) {
        AppLovinSdkManager.getInstance().addAdUnitId(platId , adIdVals, adzConfig);
    }


    @Override
    public void initAdsSdk(Application application, String userId) {
        // Startup init runs only when the manager allows it; userId is not passed on.
        if (AppLovinSdkManager.getInstance().initAtStart()){
            AppLovinSdkManager.getInstance().initSDK(application, "", null);
        }
    }


    @Override
    public boolean splashInitAdvance() {
        return true;
    }

    @Override
    public void updatePrivacyStates() {

        // Privacy state is pushed only after the SDK has been initialized.
        if (AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
