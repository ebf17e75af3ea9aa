/*
 * Reports its two platform ids and passes SDK start-up to the Unity init manager, forwarding
 * privacy updates only once that manager reports it is initialized.
 */
package com.synovan.adapters;

import android.app.Application;

public class MaxAdsSdkAdapter extends BaseAdapter {
     public static final int PLAT_IDS[] = new int[]{642, 244};

    public MaxAdsSdkAdapter() {
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application app, String sdkKey) {
        UnityInitManager.getInstance().initSDK(app, sdkKey, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (UnityInitManager.getInstance().isInit()) {
            UnityInitManager.getInstance().updatePrivacyStates();
        }
    }
}
