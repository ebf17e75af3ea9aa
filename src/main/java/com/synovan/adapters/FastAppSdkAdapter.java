/*
 * Adapter that returns platform ids 154, 224, 238 and 239, reports itself as a fast app, and
 * initialises through SdkInitManager with the given app id and no init listener.
 */
package com.synovan.adapters;

import android.app.Application;

public class FastAppSdkAdapter extends BaseAdapter {
    public static final int[] PLAT_IDS = {154, 224, 238, 239};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        SdkInitManager.getInstance().initSDK(application,appId,null);
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
