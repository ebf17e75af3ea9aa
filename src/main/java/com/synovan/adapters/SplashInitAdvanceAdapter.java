/*
 * Forwards the user id to VungleInitManager at application start, and passes privacy updates on
 * only once that manager reports it is initialized.
 */
package com.synovan.adapters;

import android.app.Application;

/**
 * Starts VungleInitManager at application start for the listed plat ids. splashInitAdvance
 * always returns true.
 */
public class SplashInitAdvanceAdapter extends BaseAdapter{

    public static final int[] PLAT_IDS = {111, 790, 195, 196};

    @Override
    public int[] getPLAT_IDS() {
        // Returns the shared static array itself, so a caller that changes it changes it for every
        // user.
        return PLAT_IDS;
    }


    @Override
    public void initAdsSdk(Application application, String userId) {
        VungleInitManager.getInstance().initSDK(application, userId, null);
    }


    @Override
    public boolean splashInitAdvance() {
        return true;
    }

    @Override
    public void updatePrivacyStates() {

        if (VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().updatePrivacyStates();
        }
    }
}
