// Stand-in for the Google Mobile Ads SDK: the knob tests use to steer the stand-in.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StubKnob {

    /** Consumed by the next AppOpenAd.load: it reports onAdFailedToLoad. */
    public static boolean failNextLoad;
    /** Consumed by the next AppOpenAd.show: it reports onAdFailedToShowFullScreenContent. */
    public static boolean failNextShow;
    /** Response id of every later fill (kept until reset). */
    public static String creativeId = "creative-1";

    private static Runnable shownClick;
    private static Runnable shownClose;

    private StubKnob() {
    }

    /** Acts as the user clicking the ad shown last: posts its onAdClicked. */
    public static void click() {
        Runnable r = shownClick;
        if (r != null) {
            post(r);
        }
    }

    /** Acts as the user closing the ad shown last: posts its dismiss callback; it is then forgotten. */
    public static void close() {
        Runnable r = shownClose;
        shownClick = null;
        shownClose = null;
        if (r != null) {
            post(r);
        }
    }

    public static void reset() {
        failNextLoad = false;
        failNextShow = false;
        creativeId = "creative-1";
        shownClick = null;
        shownClose = null;
    }

    // ---- plumbing for the stand-in classes, not for tests ----

    /** Posts to the main looper. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Records the ad now on screen: what click() and close() run. */
    public static void setShown(Runnable click, Runnable close) {
        shownClick = click;
        shownClose = close;
    }
}
