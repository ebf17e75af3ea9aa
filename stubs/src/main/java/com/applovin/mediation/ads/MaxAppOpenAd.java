// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StubKnob;

/** Callbacks as MaxInterstitialAd; after destroy() nothing more is delivered. */
public class MaxAppOpenAd {

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdReviewListener adReviewListener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean ready;
    private boolean destroyed;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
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
            StubKnob.post(() -> {
                MaxAdListener l = listener;
                if (l != null && !destroyed) {
                    l.onAdLoadFailed(adUnitId, error);
                }
            });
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
            MaxAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(fill);
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    /** Shows once: onAdDisplayed then onAdRevenuePaid; or onAdDisplayFailed (not ready, failNextShow). */
    public void showAd() {
        boolean fail = StubKnob.failNextShow;
        StubKnob.failNextShow = false;
        MaxAd shown = ad;
        if (!isReady() || fail) {
            MaxError error = isReady() ? new MaxError(-1, "Display failed") : new MaxError(-1, "Ad not ready");
            ready = false;
            StubKnob.post(() -> {
                MaxAdListener l = listener;
                if (l != null && !destroyed) {
                    l.onAdDisplayFailed(shown, error);
                }
            });
            return;
        }
        ready = false;
        StubKnob.setShown(() -> {
            MaxAdListener l = listener;
            if (l != null && !destroyed) {
                l.onAdClicked(shown);
            }
        }, () -> {
            MaxAdListener l = listener;
            if (l != null && !destroyed) {
                l.onAdHidden(shown);
            }
        });
        StubKnob.post(() -> {
            MaxAdListener l = listener;
            if (l != null && !destroyed) {
                l.onAdDisplayed(shown);
            }
        });
        StubKnob.post(() -> {
            MaxAdRevenueListener l = revenueListener;
            if (l != null && !destroyed) {
                l.onAdRevenuePaid(shown);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
