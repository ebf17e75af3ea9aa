// Stand-in for the Mintegral SDK: the knob tests use to steer the stand-in.
package com.mbridge.msdk;

import com.mbridge.msdk.out.MBridgeSDKFactory;

public final class StubKnob {

    /** Consumed by the next MBInterstitialVideoHandler.load: it posts onVideoLoadFail. */
    public static boolean failNextLoad;
    /** Consumed by the next MBridgeSDK.init: it posts onInitFail. */
    public static boolean failNextInit;
    /** Consumed by the next show: it posts onShowFail. */
    public static boolean failNextShow;
    /** Request id of the next fill (returned by getRequestId). */
    public static String creativeId = "creative-1";

    private static Runnable lastClick;
    private static Runnable lastClose;

    private StubKnob() {
    }

    /** Called by the stand-in handler when it shows; the actions post its callbacks. */
    public static void shown(Runnable click, Runnable close) {
        lastClick = click;
        lastClose = close;
    }

    /** Acts as the user on the ad shown last: posts onVideoAdClicked. */
    public static void click() {
        if (lastClick != null) {
            lastClick.run();
        }
    }

    /** Acts as the user on the ad shown last: posts onAdClose, then onAdCloseWithIVReward. */
    public static void close() {
        if (lastClose != null) {
            lastClose.run();
        }
    }

    /** Back to defaults; also forgets the last shown ad and what was written to the shared MBridgeSDK. */
    public static void reset() {
        failNextLoad = false;
        failNextInit = false;
        failNextShow = false;
        creativeId = "creative-1";
        lastClick = null;
        lastClose = null;
        MBridgeSDKFactory.getMBridgeSDK().clearRecorded();
    }
}
