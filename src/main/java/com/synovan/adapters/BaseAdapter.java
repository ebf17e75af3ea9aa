package com.synovan.adapters;

import android.app.Application;

import config.AdzConfig;

/**
 * A platform's SDK start at application start, for the plat ids it serves.
 */
public abstract class BaseAdapter {

    public abstract int[] getPLAT_IDS();

    public void initAdsSdk(Application application, String appId) {
    }

    public void addUnitId(int platId, String unitId, AdzConfig adzConfig) {
    }

    public boolean splashInitAdvance() {
        return false;
    }

    public void updatePrivacyStates() {
    }

    public boolean isFastApp() {
        return false;
    }
}
