// Stand-in for the Amazon APS SDK: only the members this project calls.
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * fetchAd posts onAdLoaded, or onAdFailed (empty bid info, failNextLoad). Once loaded, attaching
 * the view to a window posts onImpressionFired (once) and makes it the ad StubKnob.click() and
 * close() act on. Nothing is delivered after destroy().
 */
public class DTBAdView extends FrameLayout {

    private final DTBAdInterstitialListener listener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public DTBAdView(Context context, DTBAdInterstitialListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        if (destroyed) {
            return;
        }
        boolean fail = StubKnob.failNextLoad;
        StubKnob.failNextLoad = false;
        if (TextUtils.isEmpty(bidInfo) || fail) {
            StubKnob.post(() -> {
                if (listener != null && !destroyed) {
                    listener.onAdFailed(this);
                }
            });
            return;
        }
        StubKnob.post(() -> {
            if (destroyed) {
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
            if (isAttachedToWindow()) {
                fireImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            fireImpression();
        }
    }

    private void fireImpression() {
        if (impressed || destroyed) {
            return;
        }
        impressed = true;
        StubKnob.setShown(() -> {
            if (listener != null && !destroyed) {
                listener.onAdClicked(this);
            }
        }, () -> {
            if (listener != null && !destroyed) {
                listener.onAdClosed(this);
            }
        });
        StubKnob.post(() -> {
            if (listener != null && !destroyed) {
                listener.onImpressionFired(this);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
