package com.synovan.adapters;

import android.content.Context;

/**
 * Start of the icon ad SDK, which needs no call of its own: it succeeds at once.
 */
public class IconSdkManager extends BaseInitManager {

    public static IconSdkManager instance;

    private IconSdkManager() {
        TAG = "IconSdkManager ";
    }

    public static IconSdkManager getInstance() {
        if (instance == null) {
            synchronized (IconSdkManager.class) {
                if (instance == null) {
                    instance = new IconSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        OnInitSuccess("");
    }
}
