// Stand-in for the InMobi SDK: only the members this project calls.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.StubKnob;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends FrameLayout {

    public enum AnimationType {
        ANIMATION_OFF,
        ANIMATION_ALPHA
    }

    private final long placementId;
    private BannerAdEventListener listener;
    /**
     * Auto-refresh is only recorded: this stub never reloads on its own, unlike InMobi, which
     * refreshes an enabled banner on a timer.
     */
    private boolean autoRefresh = true;
    /**
     * Only stored, since this stub never swaps one creative for another, while InMobi applies the
     * animation when a refresh replaces the ad.
     */
    private AnimationType animationType;
    private Map<String, String> extras;
    private boolean loaded;
    private boolean impressed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public long getPlacementId() {
        return placementId;
    }

    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefresh;
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** Fills from a non-empty payload; an empty payload or the knob's failNextLoad fails. */
    public void load(byte[] payload) {
        final boolean fail = StubKnob.failNextLoad || payload == null || payload.length == 0;
        StubKnob.failNextLoad = false;
        final String creativeId = StubKnob.creativeId;
        loaded = false;
        impressed = false;
        onMain(() -> {
            BannerAdEventListener l = listener;
            if (fail) {
                if (l != null) {
                    l.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "no fill"));
                }
                return;
            }
            loaded = true;
            if (l != null) {
                l.onAdLoadSucceeded(this, new AdMetaInfo(creativeId));
            }
            impressIfVisible();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impressIfVisible();
    }

    /** Posts onAdImpression once per fill, when the banner is both filled and attached to a window. */
    private void impressIfVisible() {
        if (!loaded || impressed || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        StubKnob.shown(
                () -> onMain(() -> {
                    BannerAdEventListener l = listener;
                    if (l != null) {
                        l.onAdClicked(this, new HashMap<>());
                    }
                }),
                () -> onMain(() -> {
                    BannerAdEventListener l = listener;
                    if (l != null) {
                        l.onAdDismissed(this);
                    }
                }));
        onMain(() -> {
            BannerAdEventListener l = listener;
            if (l != null) {
                l.onAdImpression(this);
            }
        });
    }

    /** Drops the listener, so no callback is delivered afterwards. */
    public void destroy() {
        listener = null;
        loaded = false;
    }

    public void pause() {
    }

    public void resume() {
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
