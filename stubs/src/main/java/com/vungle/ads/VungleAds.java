// Stand-in for the Vungle SDK: only the members this project calls.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VungleAds {

    static boolean initialized;
    static String appId;

    private VungleAds() {
    }

    /** Posts onSuccess, or onError when the knob's failNextInit is set. */
    public static void init(Context context, String appId, InitializationListener listener) {
        final boolean fail = StubKnob.failNextInit;
        StubKnob.failNextInit = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!fail) {
                initialized = true;
                VungleAds.appId = appId;
            }
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onError(new VungleError(3, "init failed"));
            } else {
                listener.onSuccess();
            }
        });
    }

    /** True once a successful init has been delivered. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** A token for the app id of the last successful init; null before one. */
    public static String getBiddingToken(Context context) {
        return appId == null ? null : "vungle-token-" + appId;
    }
}
