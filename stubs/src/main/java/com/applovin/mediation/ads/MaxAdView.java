// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StubKnob;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner view. A fill shows by itself: onCreativeIdGenerated, onAdLoaded, onAdDisplayed,
 * onAdRevenuePaid, each posted. Nothing is delivered after destroy(). No auto refresh.
 */
public class MaxAdView extends FrameLayout {

    /** Everything passed to setExtraParameter, readable by tests. */
    public final Map<String, String> extraParameters = new HashMap<>();
    /** Everything passed to setLocalExtraParameter, readable by tests. */
    public final Map<String, Object> localExtraParameters = new HashMap<>();

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdReviewListener adReviewListener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefreshStopped;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Only recorded in extraParameters. MAX acts on some keys, but here no key changes how the
     * banner loads or is sized.
     */
    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /**
     * Only sets the flag that isAutoRefreshStopped reports, and no refresh runs here either way. A
     * MAX banner keeps reloading on its own until this is called.
     */
    public void stopAutoRefresh() {
        autoRefreshStopped = true;
    }

    public boolean isAutoRefreshStopped() {
        return autoRefreshStopped;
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
                MaxAdViewAdListener l = listener;
                if (l != null && !destroyed) {
                    l.onAdLoadFailed(adUnitId, error);
                }
            });
            return;
        }
        MaxAd fill = StubKnob.newAd(adUnitId, null);
        StubKnob.setShown(() -> {
            MaxAdViewAdListener l = listener;
            if (l != null && !destroyed) {
                l.onAdClicked(fill);
            }
        }, () -> {
            MaxAdViewAdListener l = listener;
            if (l != null && !destroyed) {
                l.onAdHidden(fill);
            }
        });
        StubKnob.post(() -> {
            MaxAdReviewListener l = adReviewListener;
            if (l != null && !destroyed && fill.getCreativeId() != null) {
                l.onCreativeIdGenerated(fill.getCreativeId(), fill);
            }
        });
        StubKnob.post(() -> {
            MaxAdViewAdListener l = listener;
            if (l != null && !destroyed) {
                l.onAdLoaded(fill);
            }
        });
        StubKnob.post(() -> {
            MaxAdViewAdListener l = listener;
            if (l != null && !destroyed) {
                l.onAdDisplayed(fill);
            }
        });
        StubKnob.post(() -> {
            MaxAdRevenueListener l = revenueListener;
            if (l != null && !destroyed) {
                l.onAdRevenuePaid(fill);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
