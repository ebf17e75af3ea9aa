// Stand-in for the Unity Ads SDK: only the members this project calls.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.unity3d.ads.StubKnob;

public class BannerView extends FrameLayout {

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerView);

        void onBannerLeftApplication(BannerView bannerView);

        void onBannerShown(BannerView bannerView);
    }

    public static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
        }
    }

    private final String placementId;
    private IListener listener;
    private boolean loaded;
    private boolean shown;

    /**
     * The size is ignored and no child view is added, so this stub banner is an empty FrameLayout
     * that draws nothing.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /** Posts onBannerLoaded, or onBannerFailedToLoad for an empty id or the knob's failNextLoad. */
    public void load() {
        final boolean fail = StubKnob.failNextLoad || TextUtils.isEmpty(placementId);
        StubKnob.failNextLoad = false;
        loaded = false;
        shown = false;
        onMain(() -> {
            IListener l = listener;
            if (fail) {
                if (l != null) {
                    l.onBannerFailedToLoad(this, new BannerErrorInfo("no fill"));
                }
                return;
            }
            loaded = true;
            if (l != null) {
                l.onBannerLoaded(this);
            }
            showIfVisible();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showIfVisible();
    }

    /** Posts onBannerShown once per fill, when the banner is both filled and attached to a window. */
    private void showIfVisible() {
        if (!loaded || shown || !isAttachedToWindow()) {
            return;
        }
        shown = true;
        StubKnob.shown(() -> onMain(() -> {
            IListener l = listener;
            if (l != null) {
                l.onBannerClick(this);
            }
        }));
        onMain(() -> {
            IListener l = listener;
            if (l != null) {
                l.onBannerShown(this);
            }
        });
    }

    /** Drops the listener, so no callback is delivered afterwards. */
    public void destroy() {
        listener = null;
        loaded = false;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
