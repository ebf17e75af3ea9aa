// Stand-in for the Vungle SDK: the knob tests use to steer the stand-in.
package com.vungle.ads;

public final class StubKnob {

    /** Consumed by the next InterstitialAd.load: it posts onAdFailedToLoad. */
    public static boolean failNextLoad;
    /** Consumed by the next VungleAds.init: it posts onError. */
    public static boolean failNextInit;
    /** Consumed by the next play: it posts onAdFailedToPlay. */
    public static boolean failNextShow;
    /** Creative id of the next fill. */
    public static String creativeId = "creative-1";

    private static InterstitialAd lastShown;

    private StubKnob() {
    }

    static void shown(InterstitialAd ad) {
        lastShown = ad;
    }

    /** Acts as the user on the ad played last: posts onAdClicked. */
    public static void click() {
        if (lastShown != null) {
            lastShown.stubClick();
        }
    }

    /** Acts as the user on the ad played last: posts onAdEnd. */
    public static void close() {
        if (lastShown != null) {
            lastShown.stubClose();
        }
    }

    /** Back to defaults; also forgets the last played ad, the init state and the privacy settings. */
    public static void reset() {
        failNextLoad = false;
        failNextInit = false;
        failNextShow = false;
        creativeId = "creative-1";
        lastShown = null;
        VungleAds.initialized = false;
        VungleAds.appId = null;
        VunglePrivacySettings.gdprOptIn = null;
        VunglePrivacySettings.gdprMessageVersion = null;
        VunglePrivacySettings.coppaStatus = null;
    }
}
