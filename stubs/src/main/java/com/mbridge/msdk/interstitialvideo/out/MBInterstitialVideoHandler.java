// Stand-in for the Mintegral SDK: only the members this project calls.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.StubKnob;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.function.Consumer;

public class MBInterstitialVideoHandler {

    private final String unitId;
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready;
    private String requestId;

    /**
     * The context and placementId are ignored in this stub; only unitId is kept, and an empty one
     * makes every load fail.
     */
    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
        this.ids = new MBridgeIds(unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /** Posts onLoadSuccess then onVideoLoadSuccess (ready before it), or onVideoLoadFail. */
    public void load() {
        final boolean fail = StubKnob.failNextLoad || TextUtils.isEmpty(unitId);
        StubKnob.failNextLoad = false;
        final String nextRequestId = StubKnob.creativeId;
        if (fail) {
            deliver(l -> l.onVideoLoadFail(ids, "no fill"));
            return;
        }
        deliver(l -> l.onLoadSuccess(ids));
        post(() -> {
            ready = true;
            requestId = nextRequestId;
            InterstitialVideoListener l = listener;
            if (l != null) {
                l.onVideoLoadSuccess(ids);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    /** Posts onAdShow, or onShowFail when not ready or the knob's failNextShow is set. */
    public void show() {
        final boolean knobFail = StubKnob.failNextShow;
        StubKnob.failNextShow = false;
        if (!ready || knobFail) {
            ready = false;
            deliver(l -> l.onShowFail(ids, knobFail ? "show failed" : "not ready"));
            return;
        }
        ready = false;
        StubKnob.shown(
                () -> deliver(l -> l.onVideoAdClicked(ids)),
                () -> {
                    // On close the stub always passes RewardInfo(true), so every show reports a
                    // complete view, whatever the user did.
                    deliver(l -> l.onAdClose(ids, new RewardInfo(true)));
                    deliver(l -> l.onAdCloseWithIVReward(ids, new RewardInfo(true)));
                });
        deliver(l -> l.onAdShow(ids));
    }

    /** Posts a callback; the listener is read when it runs. */
    private void deliver(Consumer<InterstitialVideoListener> call) {
        post(() -> {
            InterstitialVideoListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
