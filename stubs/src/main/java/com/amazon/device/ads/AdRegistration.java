// Stand-in for the Amazon APS SDK: only the members this project calls.
package com.amazon.device.ads;

import android.content.Context;

/** Starting is synchronous: getInstance records the app key and, unless failNextInit, initializes. */
public class AdRegistration {

    static String appKey;
    static boolean initialized;
    static DTBAdNetworkInfo adNetworkInfo;

    private AdRegistration() {
    }

    public static void getInstance(String appKey, Context context) {
        AdRegistration.appKey = appKey;
        boolean fail = StubKnob.failNextInit;
        StubKnob.failNextInit = false;
        if (!fail) {
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The app key of the last getInstance call, or null. */
    public static String getAppKey() {
        return appKey;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static DTBAdNetworkInfo getAdNetworkInfo() {
        return adNetworkInfo;
    }
}
