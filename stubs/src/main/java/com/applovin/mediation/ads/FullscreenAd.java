// Stand-in for the AppLovin MAX SDK: what its full-screen ad stand-ins share (no SDK class of its own).
package com.applovin.mediation.ads;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StubKnob;

import java.util.function.Consumer;

/** Callbacks are posted to the main looper and read the listener fields when they run. */
abstract class FullscreenAd {

    private final String adUnitId;
    MaxAdListener listener;
    private MaxAdReviewListener adReviewListener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean ready;
    boolean destroyed;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Fill: onCreativeIdGenerated, then onAdLoaded (ready from then on). Else onAdLoadFailed. */
    public void loadAd() {
        ready = false;
        boolean fail = StubKnob.failNextLoad;
        StubKnob.failNextLoad = false;
        if (TextUtils.isEmpty(adUnitId) || fail) {
            MaxError error = fail ? new MaxError(204, "No fill") : new MaxError(-1, "Invalid ad unit id");
            deliver(l -> l.onAdLoadFailed(adUnitId, error));
            return;
        }
        MaxAd fill = StubKnob.newAd(adUnitId, null);
        StubKnob.post(() -> {
            MaxAdReviewListener l = adReviewListener;
            if (l != null && !destroyed && fill.getCreativeId() != null) {
                l.onCreativeIdGenerated(fill.getCreativeId(), fill);
            }
        });
        StubKnob.post(() -> {
            if (destroyed) {
                return;
            }
            ad = fill;
            ready = true;
            call(l -> l.onAdLoaded(fill));
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    /** Shows once: onAdDisplayed, onAdRevenuePaid, then onShown's; or onAdDisplayFailed (not ready, failNextShow). */
    public void showAd() {
        boolean fail = StubKnob.failNextShow;
        StubKnob.failNextShow = false;
        MaxAd shown = ad;
        if (!isReady() || fail) {
            MaxError error = isReady() ? new MaxError(-1, "Display failed") : new MaxError(-1, "Ad not ready");
            ready = false;
            deliver(l -> l.onAdDisplayFailed(shown, error));
            return;
        }
        ready = false;
        StubKnob.setShown(() -> call(l -> l.onAdClicked(shown)), () -> call(l -> l.onAdHidden(shown)));
        deliver(l -> l.onAdDisplayed(shown));
        StubKnob.post(() -> {
            MaxAdRevenueListener l = revenueListener;
            if (l != null && !destroyed) {
                l.onAdRevenuePaid(shown);
            }
        });
        onShown(shown);
    }

    /** Callbacks a format posts after the revenue; none by default. */
    void onShown(MaxAd shown) {
    }

    /** Posts a callback to the listener of the moment. */
    void deliver(Consumer<MaxAdListener> callback) {
        StubKnob.post(() -> call(callback));
    }

    private void call(Consumer<MaxAdListener> callback) {
        MaxAdListener l = listener;
        if (l != null && !destroyed) {
            callback.accept(l);
        }
    }
}
