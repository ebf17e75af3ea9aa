// Stand-in for the Fyber Marketplace SDK: only the members this project calls.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InneractiveAdManager {

    /** Last value passed to setGdprConsent; null when never set. */
    public static Boolean gdprConsent;
    /** How many times currentAudienceAppliesToCoppa was called. */
    public static int coppaCalls;

    private InneractiveAdManager() {
    }

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        final boolean fail = StubKnob.failNextInit;
        StubKnob.failNextInit = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFyberMarketplaceInitialized(fail
                        ? OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED
                        : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
            }
        });
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void currentAudienceAppliesToCoppa() {
        coppaCalls++;
    }
}
