// Stand-in for the InMobi SDK: the knob tests use to steer the stand-in.
package com.inmobi.sdk;

public final class StubKnob {

    /** Consumed by the next InMobiBanner.load: it posts onAdLoadFailed. */
    public static boolean failNextLoad;
    /** Consumed by the next InMobiSdk.init: it reports an Error. */
    public static boolean failNextInit;
    /** Creative id of the next fill. */
    public static String creativeId = "creative-1";

    private static Runnable lastClick;
    private static Runnable lastClose;

    private StubKnob() {
    }

    /** Called by the stand-in banner when its impression is posted; the actions post its callbacks. */
    public static void shown(Runnable click, Runnable close) {
        lastClick = click;
        lastClose = close;
    }

    /** Acts as the user on the banner shown last: posts onAdClicked. */
    public static void click() {
        if (lastClick != null) {
            lastClick.run();
        }
    }

    /** Acts as the user on the banner shown last: posts onAdDismissed. */
    public static void close() {
        if (lastClose != null) {
            lastClose.run();
        }
    }

    /** Back to defaults; also forgets the last shown banner and the recorded init state. */
    public static void reset() {
        failNextLoad = false;
        failNextInit = false;
        creativeId = "creative-1";
        lastClick = null;
        lastClose = null;
        InMobiSdk.initialized = false;
        InMobiSdk.accountId = null;
        InMobiSdk.consent = null;
        InMobiSdk.ageRestricted = null;
    }
}
