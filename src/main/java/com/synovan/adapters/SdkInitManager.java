package com.synovan.adapters;

import android.content.Context;

/**
 * Start of the fast-app SDK, which needs no call of its own: it succeeds at once.
 */
public class SdkInitManager extends BaseInitManager {

    public static SdkInitManager instance;

    private SdkInitManager() {
        TAG = "SdkInitManager ";
    }

    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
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
