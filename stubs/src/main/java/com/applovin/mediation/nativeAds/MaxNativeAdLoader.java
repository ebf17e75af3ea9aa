// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StubKnob;

/**
 * Fill: onCreativeIdGenerated, then onNativeAdLoaded(null, ad), each posted; the ad's native part
 * has aspect ratio 1.91. A rendered ad is what StubKnob.click() clicks. Nothing is delivered after
 * destroy().
 */
public class MaxNativeAdLoader {

    private final String adUnitId;
    private MaxAdReviewListener adReviewListener;
    private MaxNativeAdListener nativeAdListener;
    private MaxAd renderedAd;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }

    public void setNativeAdListener(MaxNativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        boolean fail = StubKnob.failNextLoad;
        StubKnob.failNextLoad = false;
        if (TextUtils.isEmpty(adUnitId) || fail) {
            MaxError error = fail ? new MaxError(204, "No fill") : new MaxError(-1, "Invalid ad unit id");
            StubKnob.post(() -> {
                MaxNativeAdListener l = nativeAdListener;
                if (l != null && !destroyed) {
                    l.onNativeAdLoadFailed(adUnitId, error);
                }
            });
            return;
        }
        MaxAd fill = StubKnob.newAd(adUnitId, new MaxNativeAd(1.91f));
        StubKnob.post(() -> {
            MaxAdReviewListener l = adReviewListener;
            if (l != null && !destroyed && fill.getCreativeId() != null) {
                l.onCreativeIdGenerated(fill.getCreativeId(), fill);
            }
        });
        StubKnob.post(() -> {
            MaxNativeAdListener l = nativeAdListener;
            if (l != null && !destroyed) {
                l.onNativeAdLoaded(null, fill);
            }
        });
    }

    /** Binds the ad to the view; true unless destroyed or given a null view or a non-native ad. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (destroyed || view == null || ad == null || ad.getNativeAd() == null) {
            return false;
        }
        // MAX fills the binder's views with the ad's assets, but here the view is left as it is;
        // only the ad that clicks go to is recorded.
        renderedAd = ad;
        StubKnob.setShown(() -> {
            MaxNativeAdListener l = nativeAdListener;
            if (l != null && !destroyed && renderedAd == ad) {
                l.onNativeAdClicked(ad);
            }
        }, null);
        return true;
    }

    /**
     * Only stops clicks for that ad, and only if it is the rendered one; MAX also frees the ad
     * here.
     */
    public void destroy(MaxAd ad) {
        if (renderedAd == ad) {
            renderedAd = null;
        }
    }

    public void destroy() {
        destroyed = true;
        renderedAd = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
