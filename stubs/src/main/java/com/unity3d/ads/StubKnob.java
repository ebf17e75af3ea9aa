// Stand-in for the Unity Ads SDK: the knob tests use to steer the stand-in.
package com.unity3d.ads;

import com.unity3d.ads.metadata.MetaData;

public final class StubKnob {

    /** Consumed by the next UnityAds.initialize: it posts onInitializationFailed. */
    public static boolean failNextInit;
    /** Consumed by the next UnityAds.load or BannerView.load: it fails. */
    public static boolean failNextLoad;
    /** Consumed by the next UnityAds.show: it posts onUnityAdsShowFailure. */
    public static boolean failNextShow;
    /** Consumed by the next UnityAds.show: it completes with SKIPPED instead of COMPLETED. */
    public static boolean skipNextShow;

    private static Runnable lastClick;

    private StubKnob() {
    }

    /** Called by the stand-in when an ad is shown; the action posts its click callback. */
    public static void shown(Runnable click) {
        lastClick = click;
    }

    /** Acts as the user on the ad shown last: posts onUnityAdsShowClick, or onBannerClick for a banner. */
    public static void click() {
        if (lastClick != null) {
            lastClick.run();
        }
    }

    /** Back to defaults; also forgets loaded placements, the last shown ad and committed metadata. */
    public static void reset() {
        failNextInit = false;
        failNextLoad = false;
        failNextShow = false;
        skipNextShow = false;
        lastClick = null;
        UnityAds.loadedPlacements.clear();
        MetaData.committed.clear();
    }
}
