/*
 * Shows a Unity Ads 320x50 banner through the shared banner base class. startRequestAd reads a
 * game id and a placement id, starts SDK init on first use, and otherwise creates and loads a
 * BannerView with the listener below. The listener keeps the loaded view in loadAdView, which
 * startShowAd adds to the container on the UI thread, and forwards load, click and show events.
 * onFinishClearCache destroys the requested view and drops the references.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import config.AdzConfig;
import config.AdPlatConfig2;
import listener.AdapterListener;
import utils.LogUtil;

public class UnityBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_ID = 642;
    private BannerView mBannerView;
    /**
     * The view handed back by onBannerLoaded; this is the view that gets shown, and it stays null
     * until a load succeeds.
     */
    private BannerView loadAdView;
    private String placementId = null;//Banner Ad Unit ID

    public UnityBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adLoadParams, AdPlatConfig2 adPlatConfig, AdapterListener adapterListener) {
        super(viewGroup, context, adLoadParams, adPlatConfig, adapterListener);
    }

    @Override
    public void onFinishClearCache() {
        if (mUnityBannerListener != null) {
            mUnityBannerListener = null;
        }

        if (mBannerView != null) {
            // Detaches the listener before destroy so no further callbacks from this view reach
            // the adapter.
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }

        if (loadAdView != null) {
            loadAdView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        String[] pidLists = adPlatConfig.adIdVals.split(",");
        // game id and placement id are both required
        if (pidLists.length >= 2) {
            String gameId = pidLists[0];
            placementId = pidLists[1];
            // When the SDK is not yet initialised, init is started and this request returns false
            // without loading; only a later request can load the banner.
            if (!UnityInitManager.getInstance().isInit()) {
                UnityInitManager.getInstance().initSDK(ctx, gameId, null);
                return false;
            }
        } else {
            return false;
        }

        log("广告开始请求 placementId:" + placementId);

        // ctx must be an Activity here, since it is cast to one to build the view.
        mBannerView = new BannerView((Activity) ctx, placementId, new UnityBannerSize(320, 50));
        mBannerView.setListener(mUnityBannerListener);
        mBannerView.load();
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Skips the show when the context is missing or its Activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadAdView != null) {
                    addAdView(loadAdView);
                }
            }
        });

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Banner " + msg);
    }

    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            if (bannerView == null) {
                return;
            }
            log("onUnityBannerLoaded 请求成功:");
            // Keeps the loaded view so startShowAd can add it; a null view is ignored and reports
            // neither success nor failure.
            loadAdView = bannerView;
            notifyRequestAdSuccess();

        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            log("onUnityBannerUnloaded :");
            notifyRequestAdFail(bannerErrorInfo.errorMessage);
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        // Leaving the application is reported to the base class as a click as well.
        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            log("onBannerLeftApplication :");
            notifyClickAd();
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
            log("onBannerShown :");
            notifyShowAd();
        }
    };
}
