// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.StubKnob;

import java.util.HashMap;
import java.util.Map;

/** One instance per ad unit id (kept in StubKnob.rewardedAds). Callbacks as MaxInterstitialAd. */
public class MaxRewardedAd {

    /** Everything passed to setLocalExtraParameter, readable by tests. */
    public final Map<String, Object> localExtraParameters = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdReviewListener adReviewListener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (StubKnob.rewardedAds) {
            return StubKnob.rewardedAds.computeIfAbsent(adUnitId, MaxRewardedAd::new);
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /** Fill: onCreativeIdGenerated, then onAdLoaded (ready from then on). Else onAdLoadFailed. */
    public void loadAd() {
        ready = false;
        boolean fail = StubKnob.failNextLoad;
        StubKnob.failNextLoad = false;
        if (TextUtils.isEmpty(adUnitId) || fail) {
            MaxError error = fail ? new MaxError(204, "No fill") : new MaxError(-1, "Invalid ad unit id");
            StubKnob.post(() -> {
                MaxRewardedAdListener l = listener;
                if (l != null) {
                    l.onAdLoadFailed(adUnitId, error);
                }
            });
            return;
        }
        MaxAd fill = StubKnob.newAd(adUnitId, null);
        StubKnob.post(() -> {
            MaxAdReviewListener l = adReviewListener;
            if (l != null && fill.getCreativeId() != null) {
                l.onCreativeIdGenerated(fill.getCreativeId(), fill);
            }
        });
        StubKnob.post(() -> {
            ad = fill;
            ready = true;
            MaxRewardedAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(fill);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows once: onAdDisplayed, onAdRevenuePaid, onRewardedVideoStarted, onRewardedVideoCompleted,
     * onUserRewarded; or onAdDisplayFailed (not ready, failNextShow).
     */
    public void showAd() {
        boolean fail = StubKnob.failNextShow;
        StubKnob.failNextShow = false;
        MaxAd shown = ad;
        if (!ready || fail) {
            MaxError error = ready ? new MaxError(-1, "Display failed") : new MaxError(-1, "Ad not ready");
            ready = false;
            StubKnob.post(() -> {
                MaxRewardedAdListener l = listener;
                if (l != null) {
                    l.onAdDisplayFailed(shown, error);
                }
            });
            return;
        }
        ready = false;
        StubKnob.setShown(() -> {
            MaxRewardedAdListener l = listener;
            if (l != null) {
                l.onAdClicked(shown);
            }
        }, () -> {
            MaxRewardedAdListener l = listener;
            if (l != null) {
                l.onAdHidden(shown);
            }
        });
        StubKnob.post(() -> {
            MaxRewardedAdListener l = listener;
            if (l != null) {
                l.onAdDisplayed(shown);
            }
        });
        StubKnob.post(() -> {
            MaxAdRevenueListener l = revenueListener;
            if (l != null) {
                l.onAdRevenuePaid(shown);
            }
        });
        StubKnob.post(() -> {
            MaxRewardedAdListener l = listener;
            if (l != null) {
                l.onRewardedVideoStarted(shown);
            }
        });
        StubKnob.post(() -> {
            MaxRewardedAdListener l = listener;
            if (l != null) {
                l.onRewardedVideoCompleted(shown);
            }
        });
        StubKnob.post(() -> {
            MaxRewardedAdListener l = listener;
            if (l != null) {
                l.onUserRewarded(shown, new MaxReward());
            }
        });
    }
}
