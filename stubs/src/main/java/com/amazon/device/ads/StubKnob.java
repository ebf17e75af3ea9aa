// Stand-in for the Amazon APS SDK: the knob tests use to steer the stand-in.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public final class StubKnob {

    /** Consumed by the next DTBAdRequest.loadAd or DTBAdView.fetchAd: it fails. */
    public static boolean failNextLoad;
    /** Consumed by the next AdRegistration.getInstance: the SDK stays uninitialized. */
    public static boolean failNextInit;
    /** Values of every later bid (kept until reset). */
    public static String pricePoint = "p1";
    public static String bidInfo = "bid-info-1";
    public static String creativeId = "creative-1";

    private static Runnable shownClick;
    private static Runnable shownClose;

    private StubKnob() {
    }

    /** Acts as the user clicking the banner shown last: posts its onAdClicked. */
    public static void click() {
        Runnable r = shownClick;
        if (r != null) {
            post(r);
        }
    }

    /** Acts as the user closing the banner shown last: posts its onAdClosed; it is then forgotten. */
    public static void close() {
        Runnable r = shownClose;
        shownClick = null;
        shownClose = null;
        if (r != null) {
            post(r);
        }
    }

    /** Back to defaults; also forgets AdRegistration's app key, init state and network info. */
    public static void reset() {
        failNextLoad = false;
        failNextInit = false;
        pricePoint = "p1";
        bidInfo = "bid-info-1";
        creativeId = "creative-1";
        shownClick = null;
        shownClose = null;
        AdRegistration.appKey = null;
        AdRegistration.initialized = false;
        AdRegistration.adNetworkInfo = null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void setShown(Runnable click, Runnable close) {
        shownClick = click;
        shownClose = close;
    }
}
