/*
 * Loads and shows a Unity Ads video through the interstitial adapter interface. startRequestAd
 * needs "appId,placementId", initializes the SDK through UnityInitManager and loads the placement
 * once initialization succeeds. The adLoaded flag is shared across callbacks: the first load
 * callback sets it, and a new request, a show, a timeout or a cache clear clears it. Show
 * callbacks map to video start, click, completion with reward, and close.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import manager.ConfigManager;
import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;
import utils.LogUtil;

public class UnityVideoAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 642;//adv平台id号
    /**
     * True only between a successful load and the next show, timeout, cache clear or request;
     * isLoaded returns it directly.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    public UnityVideoAdapter(Context context, AdzConfig adRequestConfig, AdPlatConfig2 adPlatConfig, AdapterListener adsListener){
        super(context,adRequestConfig,adPlatConfig,adsListener);
    }

    @Override
    public boolean startRequestAd() {
        // Needs at least two entries: "1234,video" gives appId "1234" and placementId "video"; a
        // single entry returns false with no request made.
        String[] tmp = adPlatConfig.adIdVals.split(",");
        if (tmp.length < 2)
            return false;
        String appId = tmp[0];
        placementId = tmp[1];
        UnityInitManager.getInstance().initSDK(ctx, appId, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                log("广告正在请求 placementId:" + placementId);
                // Cleared before loading so that the load callback below notifies success only
                // once per request.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object obj) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // Repeated load callbacks for the same request notify success once.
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

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // Cleared once the show is posted, so isLoaded reports false until another load succeeds
        // and a loaded ad is not shown twice.
        adLoaded = false;
    }

    @Override
    public void onFinishClearCache() {
        // The flag is kept when there is no live Activity.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // A timeout drops the loaded state and ends this adapter through finish().
        adLoaded = false;
        finish();
    }

    @Override
    public int getShowOutTime() {
        // Unless the flag is set, use a fixed 60 second show timeout
        if(!ConfigManager.getInstance().getBoolean("UNITY_IS_SHOW_FLAG",false)){
            log("getShowOutTime unity set 60 s");
            return 60*1000;
        }
        return super.getShowOutTime();
    }

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // Show failures carry error code 0 and also close the ad, so the caller is not left
            // waiting.
            notifyShowAdError(0, message);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            notifyVideoStarted();

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placementId);
            // Only a COMPLETED state grants the reward, with an empty reward name; any other state
            // just closes the ad.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");

            }
            notifyCloseVideoAd();
        }
    };

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Video " + msg);
    }
}
