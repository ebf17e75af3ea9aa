/*
 * Process-wide holder of one revenue listener; ecpmCallBack forwards each revenue with its adz
 * type to it and drops the call while none is set.
 */
package com.adv.core;

/**
 * Hands each ad's revenue to the app.
 */
public class AdsManager {
    private static AdsManager instance;
    private EcpmListener ecpmListener;

    public interface EcpmListener {
        void onEcpm(int adzType, double revenue);
    }

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    public void setEcpmListener(EcpmListener listener) {
        // A later call replaces the listener, and null turns the forwarding off.
        ecpmListener = listener;
    }

    public void ecpmCallBack(int adzType, double revenue) {
        if (ecpmListener != null) {
            ecpmListener.onEcpm(adzType, revenue);
        }
    }
}
