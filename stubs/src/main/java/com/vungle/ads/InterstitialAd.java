// Stand-in for the Vungle SDK: only the members this project calls.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

public class InterstitialAd extends BaseAd {

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean canPlay;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Posts onAdLoaded (playable before it), or onAdFailedToLoad for an empty id or markup or the knob's failNextLoad. */
    public void load(String adMarkup) {
        final boolean fail = StubKnob.failNextLoad || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(adMarkup);
        StubKnob.failNextLoad = false;
        final String nextCreativeId = StubKnob.creativeId;
        canPlay = false;
        if (fail) {
            deliver(l -> l.onAdFailedToLoad(this, new VungleError(10001, "no fill")));
            return;
        }
        post(() -> {
            creativeId = nextCreativeId;
            canPlay = true;
            InterstitialAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(this);
            }
        });
    }

    public boolean canPlayAd() {
        return canPlay;
    }

    /** Posts onAdStart then onAdImpression, or onAdFailedToPlay when not playable or the knob's failNextShow is set. */
    public void play(Context context) {
        final boolean knobFail = StubKnob.failNextShow;
        StubKnob.failNextShow = false;
        final boolean notReady = !canPlay;
        canPlay = false;
        if (notReady || knobFail) {
            deliver(l -> l.onAdFailedToPlay(this,
                    new VungleError(notReady ? 10002 : 10003, notReady ? "ad is not ready" : "play failed")));
            return;
        }
        StubKnob.shown(this);
        deliver(l -> l.onAdStart(this));
        deliver(l -> l.onAdImpression(this));
    }

    void stubClick() {
        deliver(l -> l.onAdClicked(this));
    }

    void stubClose() {
        deliver(l -> l.onAdEnd(this));
    }

    /** Posts a callback; the listener is read when it runs. */
    private void deliver(Consumer<InterstitialAdListener> call) {
        post(() -> {
            InterstitialAdListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
