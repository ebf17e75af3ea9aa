// Stand-in for the Vungle SDK: only the members this project calls.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VungleAds {

    static boolean initialized;

    private VungleAds() {
    }

    /** Posts onSuccess, or onError when the knob's failNextInit is set. */
    public static void init(Context context, String appId, InitializationListener listener) {
        final boolean fail = StubKnob.failNextInit;
        StubKnob.failNextInit = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!fail) {
                initialized = true;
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

    public static String getBiddingToken(Context context) {
        return "vungle-token";
    }
}
