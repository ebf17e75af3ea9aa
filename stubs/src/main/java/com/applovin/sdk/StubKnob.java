// Stand-in for the AppLovin MAX SDK: the knob tests use to steer the stand-in.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;

import java.util.HashMap;
import java.util.Map;

public final class StubKnob {

    /** Consumed by the next loadAd of any MAX ad: it reports a load failure. */
    public static boolean failNextLoad;
    /** Consumed by the next showAd of an interstitial, rewarded or app-open ad: onAdDisplayFailed. */
    public static boolean failNextShow;
    /** Values of every later fill (kept until reset). */
    public static String networkName = "AppLovin";
    public static String networkPlacement = "placement-1";
    public static String creativeId = "creative-1";
    public static String revenuePrecision = "exact";
    public static double revenue = 0.001;

    /** The one MaxRewardedAd per ad unit id that MaxRewardedAd.getInstance hands out. */
    public static final Map<String, MaxRewardedAd> rewardedAds = new HashMap<>();

    private static Runnable shownClick;
    private static Runnable shownClose;

    private StubKnob() {
    }

    /** Acts as the user clicking the ad shown last: posts its click callback. */
    public static void click() {
        Runnable r = shownClick;
        if (r != null) {
            post(r);
        }
    }

    /** Acts as the user closing the ad shown last: posts its close callback; it is then forgotten. */
    public static void close() {
        Runnable r = shownClose;
        shownClick = null;
        shownClose = null;
        if (r != null) {
            post(r);
        }
    }

    /** Back to defaults; also drops the SDK instance, the privacy flags and the rewarded instances. */
    public static void reset() {
        failNextLoad = false;
        failNextShow = false;
        networkName = "AppLovin";
        networkPlacement = "placement-1";
        creativeId = "creative-1";
        revenuePrecision = "exact";
        revenue = 0.001;
        rewardedAds.clear();
        shownClick = null;
        shownClose = null;
        AppLovinSdk.instance = null;
        AppLovinPrivacySettings.userConsent = null;
        AppLovinPrivacySettings.ageRestrictedUser = null;
    }

    // ---- plumbing for the stand-in classes, not for tests ----

    /** Posts to the main looper. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A fill built from the current values. */
    public static MaxAd newAd(String adUnitId, MaxNativeAd nativeAd) {
        return new MaxAd(adUnitId, networkName, networkPlacement, revenue, revenuePrecision, creativeId, nativeAd);
    }

    /** Records the ad now on screen: what click() and close() run (either may be null). */
    public static void setShown(Runnable click, Runnable close) {
        shownClick = click;
        shownClose = close;
    }
}
