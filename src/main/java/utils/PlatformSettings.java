/*
 * A lazily made singleton holding two privacy flags set by the app, EEA location and consent to
 * personalised ads. The SDK start managers read both before starting their SDKs.
 */
package utils;

import android.content.Context;

/**
 * Privacy values only the app knows, set by the app.
 */
public class PlatformSettings {
    private static PlatformSettings instance;
    /**
     * Both flags stay false until the app sets them, so by default a user counts as outside the
     * EEA.
     */
    private boolean locationEea;
    private boolean allowPersonalAds;

    public static PlatformSettings getInstance() {
        if (instance == null) {
            synchronized (PlatformSettings.class) {
                if (instance == null) {
                    instance = new PlatformSettings();
                }
            }
        }
        return instance;
    }

    public boolean isLocationEea(Context ctx) {
        return locationEea;
    }

    public void setLocationEea(boolean locationEea) {
        this.locationEea = locationEea;
    }

    public boolean isAllowPersonalAds(Context ctx) {
        return allowPersonalAds;
    }

    public void setAllowPersonalAds(boolean allowPersonalAds) {
        this.allowPersonalAds = allowPersonalAds;
    }
}
