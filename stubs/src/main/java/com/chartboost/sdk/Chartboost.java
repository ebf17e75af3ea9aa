// Stand-in for the Chartboost SDK: only the members this project calls.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.ArrayList;
import java.util.List;

public final class Chartboost {

    /** Every consent passed to addDataUseConsent, in order (readable by tests). */
    public static final List<DataUseConsent> dataUseConsents = new ArrayList<>();
    /** Last level passed to setLoggingLevel; null when never set. */
    public static LoggingLevel loggingLevel;

    private Chartboost() {
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        final boolean fail = StubKnob.failNextInit;
        StubKnob.failNextInit = false;
        post(() -> {
            if (callback != null) {
                callback.onStartCompleted(fail ? new StartError("start failed") : null);
            }
        });
    }

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        dataUseConsents.add(consent);
    }

    public static void setLoggingLevel(LoggingLevel level) {
        loggingLevel = level;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
