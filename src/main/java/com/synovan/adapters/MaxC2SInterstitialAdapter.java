/*
 * Serves an AppLovin MAX interstitial as a C2S bidding source. startRequestAd reads the first
 * configured id and, after AppLovin init, does one of two things. When no cache entry exists under
 * pid + "_" + getPlatAdzCodeAdzTypeKey(), it loads a new MaxInterstitialAd. When a cached entry
 * reports isLoadAds() true and holds an interstitial, it reuses that ad. requestC2STimeOut parks
 * the in-flight ad in MaxAdCache under the same key, so a later request can pick it up. Loads pass
 * through notifyAdLoad, which waits 500 ms on the main thread, then records revenue as ecpm and
 * fills the extra report parameters.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;
import utils.LogUtil;

public class MaxC2SInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_C2S_ID = 242;
    private MaxInterstitialAd interstitialAd;

    private String mPid;
    private String mIntersLoadName;
    /**
     * Set by loadAd; requestC2STimeOut only caches the ad when a load was started by this
     * instance.
     */
    private boolean isStartLoad;
    /**
     * True when the ad came from MaxAdCache; its display then also triggers
     * adsOnAdTimeOutShowNewEvent(200).
     */
    private boolean isCacheInstance;


    /**
     * Cleared before each show and set on display, so completion and reward on hide are sent only
     * if the ad actually displayed after the latest startShowAd.
     */
    private volatile boolean canReportVideoComplete = false;
    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    public static final String TAG = "------Max C2S Inters To Video ";

    /**
     * Revenue of the last loaded ad; reset to 0 when a new load begins.
     */
    private double ecpm = 0;

    /**
     * Filled by setBidPlatformId, cleared at the start of each request, and returned as the live
     * map by getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    /**
     * Points at the cache entry when the creative id was still unknown at timeout, so the id
     * generated later also reaches that entry.
     */
    private MaxAdReviewListener maxCreativeIdListener;


    public MaxC2SInterstitialAdapter(Context context, AdzConfig adData, AdPlatConfig2 platConfig, AdapterListener adListener) {
        super(context, adData, platConfig, adListener);
    }


    @Override
    public double getSDKPrice() {
        // Any non-positive revenue is reported as 0, e.g. -1 gives 0.
        return ecpm > 0 ? ecpm : 0;
    }

    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("onAdLoaded");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed");
            canReportVideoComplete = true;
            notifyVideoStarted();
            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden");
            // Shown then hidden gives completed, rewarded with an empty reward, then close; hidden
            // without a display gives only close.
            if (canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }

        return false;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] arr = adPlatConfig.adIdVals.split(",");
        if (arr.length < 1){
            return false;
        }
        String adUnitId = arr[0];
        if (TextUtils.isEmpty(adUnitId)){
            return false;
        }
        // The key joins the unit id and getPlatAdzCodeAdzTypeKey() with "_", e.g. "abc_" followed
        // by that key.
        CachedMaxRewardedAd cachedAd = MaxAdCache.getMaxAds(adUnitId + "_" + getPlatAdzCodeAdzTypeKey());
        if (cachedAd == null) {
            return false;
        }
        return !cachedAd.isLoadAds();
    }

    @Override
    public boolean startRequestAd() {

        // Parameters from the previous load must not leak into this request's report.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String[] arr = adPlatConfig.adIdVals.split(",");
        if (arr.length < 1){
            return false;
        }

        mPid = arr[0];
        log("广告开始 pid : " + mPid);
		if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx must be a live Activity, both for the init call and for constructing
        // MaxInterstitialAd in loadAd.
        if (null != ctx && !((Activity) ctx).isFinishing()) {


            // When AppLovinSdkManager declines init at request time, the request is refused.
            if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
                return false;
            }
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
                @Override
                public void onInitSucceed(Object o) {
                    // Init can complete after the C2S deadline; in that case this request neither
                    // loads nor reuses.
                    if (null == ctx || ((Activity) ctx).isFinishing() || isTimeOut) {
                        return;
                    }

                    log("onInitSucceed");

                    String adUnit = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                    CachedMaxRewardedAd cachedAd = MaxAdCache.getMaxAds(adUnit);

                    if (cachedAd == null) {
                        loadAd();
                    } else {
                        // When the entry's isLoadAds() is false or it holds no interstitial, this
                        // callback starts nothing.
                        if (cachedAd.isLoadAds()){

                            if (cachedAd.getInterstitialAd() != null) {
                                isCacheInstance = true;
                                // Removed before use so one cached ad is handed to only one
                                // request.
                                MaxAdCache.removeMaxAds(adUnit);
                                interstitialAd = cachedAd.getInterstitialAd();
                                // Rebinds callbacks to this adapter, since the cached ad still
                                // carries the listener of the request that timed out.
                                interstitialAd.setListener(maxAdListener);

                                // The creative id is taken now if the cache already has it,
                                // otherwise through a review listener on the cache entry once it
                                // arrives.
                                if (!TextUtils.isEmpty(cachedAd.getCreativeId())) {
                                    setCreativeId(cachedAd.getCreativeId());
                                } else {
                                    cachedAd.setMaxAdReviewListener(new MaxAdReviewListener() {
                                        @Override
                                        public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                                            setCreativeId(creativeId);
                                        }
                                    });
                                }

                                // Routed through notifyAdLoad so a cached ad is priced and
                                // reported the same way as a fresh load.
                                notifyAdLoad(cachedAd.getAdInfo());

                            }

                        }

                    }


                }


                @Override
                public void onInitFail(Object o) {
                    log("onInitFail");
                    // Reported without checking isTimeOut or the Activity state.
                    notifyRequestAdFail("init fail");
                }
            });
            // True means only that init was started; the result arrives through the listeners.
            return true;
        }
        return false;
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Keep the ad that is still loading so a later request can reuse it
        if (isStartLoad && interstitialAd != null){
            String adUnit = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            CachedMaxRewardedAd cachedAd = new CachedMaxRewardedAd(adUnit, interstitialAd);
            if (!TextUtils.isEmpty(creativeId)){
                cachedAd.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = cachedAd;
            }
            MaxAdCache.putMaxAds(adUnit, cachedAd);
        }

    }

    private void loadAd(){
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        // Reset so getSDKPrice cannot return the price of a previous ad while this one loads.
        ecpm = 0;
        interstitialAd.setListener(maxAdListener);

        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);

                // Also passes the id to the cache entry made at timeout, so a request that reuses
                // it can read the id.
                if (maxCreativeIdListener != null){
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });

        interstitialAd.loadAd();

    }


    @Override
    public void startShowAd() {
        log("startShowAd");

        if (null != ctx && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reset on the UI thread just before showing, together with the display that
                    // sets it again.
                    canReportVideoComplete = false;
                    // If the ad is not ready, nothing is shown and no error is reported.
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                }
            });

        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the instance and its listener are kept, because requestC2STimeOut may
        // have handed them to MaxAdCache.
        if (null != interstitialAd && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    private void notifyAdLoad(final MaxAd maxAd) {

        // A null ad is ignored, so no success is reported for it.
        if (maxAd == null) {
            return;
        }
        // Runs on the main looper after 500 ms, so ecpm and the report parameters are set there
        // before notifyRequestAdSuccess.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null network name keeps the name from the previous load.
                if (maxAd.getNetworkName() != null) {
                    mIntersLoadName = maxAd.getNetworkName();
                }

                log(" Inter Loaded name : " + mIntersLoadName + " pid " + maxAd.getNetworkPlacement());
                ecpm = maxAd.getRevenue();
                setBidPlatformId(mIntersLoadName);
                notifyRequestAdSuccess(ecpm);
                log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());

            }
        }, 500);

    }

    private void setBidPlatformId(String name) {

        // Only the "APPLOVIN_EXCHANGE" network adds parameters: platformId 248, isSubPlat 3 and
        // the configured plat id as pPlatId. Every other name adds nothing.
        switch (name) {

            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 248);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:

                break;

        }
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

}
