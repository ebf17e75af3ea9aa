package utils;

import android.util.Log;

import app.AppEnvironment;

public class LogUtil {
    private static final String TAG = "AdsAdapters";

    /**
     * Logs only while the app has debug logging on.
     */
    public static void LogDByDebug(String msg) {
        if (AppEnvironment.isDebugLogEnabled()) {
            Log.d(TAG, msg);
        }
    }
}
