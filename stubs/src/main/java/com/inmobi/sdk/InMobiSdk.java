// Stand-in for the InMobi SDK: only the members this project calls.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public final class InMobiSdk {

    /** Account id and consent object passed to the last init; null before any init. */
    public static String accountId;
    public static JSONObject consent;
    /** Last value passed to setIsAgeRestricted; null when never set. */
    public static Boolean ageRestricted;

    static boolean initialized;

    private InMobiSdk() {
    }

    /** Posts onInitializationComplete(null), or with an Error when the knob's failNextInit is set. */
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
        final boolean fail = StubKnob.failNextInit;
        StubKnob.failNextInit = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!fail) {
                initialized = true;
            }
            if (listener != null) {
                listener.onInitializationComplete(fail ? new Error("init failed") : null);
            }
        });
    }

    /** True once a successful init has been delivered. */
    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static void setIsAgeRestricted(boolean restricted) {
        ageRestricted = restricted;
    }

    /** A token made from the input: "token-" + the extras (sorted by key), plus "-" + keywords when not empty. */
    public static String getToken(Map<String, String> extras, String keywords) {
        String token = "token-" + (extras == null ? "{}" : new TreeMap<>(extras).toString());
        if (keywords != null && !keywords.isEmpty()) {
            token += "-" + keywords;
        }
        return token;
    }
}
