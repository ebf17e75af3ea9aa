/*
 * Requests and shows a Unity Ads interstitial for one placement and tracks readiness in the
 * adLoaded flag. startRequestAd reads the game id and placement id, initializes the SDK through
 * UnityInitManager, and loads the placement once init succeeds. The load listener sets the flag
 * and reports success, and the show listener forwards start, click, failure and completion to the
 * base adapter's notifications. startShowAd relies on a placement id set by an earlier request,
 * and it clears the flag so isLoaded stays false until the next load.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdzConfig;
import config.AdPlatConfig2;
import listener.AdapterListener;
import manager.ConfigManager;
import utils.LogUtil;

/**
 * Unity Interstitial 广告
 */
public class UnityInterstitialAdapter extends BaseInterstitialAdapter {
    public final static int ADPLAT_ID = 642;

    private boolean adLoaded = false;
    private String placementId = null;

    public UnityInterstitialAdapter(Context context, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener adsLogger) {
        super(context, adzConfig,adPlatConfig, adsLogger);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Unity Interstitial ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public int getShowOutTime() {
        // Returns 60000 ms unless the config flag UNITY_IS_SHOW_FLAG is true, in which case the
        // base adapter's timeout applies.
        int out = 60000;
        if (!ConfigManager.getInstance().getBoolean("UNITY_IS_SHOW_FLAG",false)) {
            log("getShowOutTime unity set 60 s");
        }else{
            out =super.getShowOutTime();
        }
        return out;
    }

    /**
     * 查询广告是否已经缓存好
     */
    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The flag is cleared only while the activity is alive; with a null or finishing context
        // it keeps its value.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // Clearing the flag here means a load callback that arrives after the timeout still passes
        // the !adLoaded check in onUnityAdsAdLoaded.
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // game id and placement id are both required
        if (adIds.length < 2)
            return false;
        String gameId = adIds[0];
        placementId = adIds[1];
        // Loading starts only after init succeeds. An init failure reports a request failure, and
        // the method still returns true.
        UnityInitManager.getInstance().initSDK(ctx, gameId, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告开始请求 placementId:" + placementId);
                // The flag is reset before each load, so the success callback's !adLoaded guard
                // lets this load report exactly once.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        // The show call is posted to the UI thread, while the flag is cleared at once on the
        // calling thread, before the show actually runs.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    log("startShowAd:" + placementId);
                    UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
                }
            });
            adLoaded = false;
        }
    }


    /**
     * Unity Interstitial 广告加载回调
     */
    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // Success is reported only on the change from not loaded to loaded, so a repeated
            // loaded callback without a reset does not notify twice.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            notifyRequestAdFail(message);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // A show failure is reported with code 0 and then as a close, so the caller's close
            // handling runs whether or not the ad appeared.
            notifyShowAdError(0, message);
            notifyCloseAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            log("onUnityAdsShowComplete  ");
            // The completion state is ignored; any completion is reported as a plain close.
            notifyCloseAd();
        }
    };
}
