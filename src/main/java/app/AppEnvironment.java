package app;

import android.content.Context;

/**
 * The application context, kept by BaseInitManager.initSDK, and the app's debug log switch.
 */
public class AppEnvironment {
    private static Context context;
    private static boolean debugLogEnabled;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static boolean isDebugLogEnabled() {
        return debugLogEnabled;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }
}
