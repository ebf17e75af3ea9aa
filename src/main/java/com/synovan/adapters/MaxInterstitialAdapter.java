/*
 * Loads and shows interstitials through AppLovin Max as a client-side bidding instance and reports
 * their prices and revenue. startRequestAd initialises the SDK. It then either reuses a Max
 * instance that an earlier timed-out request stored in MaxAdCache, or calls loadAd to create a new
 * one. Both paths end in notifyAdLoad, which waits 500 ms, works out the winning network's
 * placement and reporting ids, and announces the price. maxAdListener forwards Max load, show,
 * click and close events to the base adapter, and the revenue listener reports each paid
 * impression; when a request times out, requestC2STimeOut stores the instance in MaxAdCache under
 * the key pid_platAdzCodeAdzTypeKey so a later request can pick it up.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import bidding.BiddingPriceManager;
import config.AdzConfig;
import config.AdPlatConfig2;
import config.VirIdConfig;
import utils.PriceFormatUtil;
import listener.AdapterListener;
import utils.AdRevenueReporter;
import utils.BiddingPidManager;
import utils.LogUtil;
import utils.PurchaseReportUtil;

import java.util.HashMap;

public class MaxInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_C2S_ID = 859;
    /**
     * Network names Max gives for AppLovin's own demand; revenue from either name is reported as
     * this adapter's own, and any other name is treated as a child network.
     */
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Either created in loadAd or taken from the cache; used by showing, the readiness check,
     * timeout caching and onFinishClearCache.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * First entry of adIdVals, set in startRequestAd; it is the Max ad unit id and the prefix of
     * the cache key.
     */
    private String mPid ;//广告id

    /**
     * Child network ids looked up in notifyAdLoad; when null, setBidPlatformId turns child bidding
     * reports off and adds no extras.
     */
    private VirIdConfig mVirIds = null;


    /**
     * Set by loadAd; requestC2STimeOut caches the instance only when this is true.
     */
    private boolean isStartLoad;
    /**
     * Revenue of the last loaded ad; reset to 0.0 at the start of each new load.
     */
    private double ecpm = 0.0;
    private String childPlacementId;//用户存储子聚合的广告ID信息，为上报作准备
    /**
     * True when the instance came from MaxAdCache, which adds an extra event in onAdDisplayed.
     */
    private boolean isCacheInstance;

    /**
     * Stays empty unless a loaded ad reported positive revenue.
     */
    private String adNetWorkName = "";//归因平台ID
    //聚合商子平台收益上报参数
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Points to the cache entry when the instance was stored before its creative id arrived, so
     * the review listener in loadAd can pass the id on.
     */
    private MaxAdReviewListener maxCreativeIdListener;

    public MaxInterstitialAdapter(Context context, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener adsLogger) {
        super(context, adzConfig, adPlatConfig, adsLogger);
    }

    /**- 判断渠道是否参与预加载*/
    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        // True only while a cache entry for this placement exists but its ad has not finished
        // loading; a missing first id, no entry, or an entry already loaded all give false.
        log("isRequestingC2SInstanceAds");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        String adId = adIds[0];
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        String cacheKey = adId + "_" + getPlatAdzCodeAdzTypeKey();
        CachedMaxRewardedAd cachedMaxRewardedAd = MaxAdCache.getMaxAds(cacheKey);
        if (cachedMaxRewardedAd == null) {
            return false;
        } else {
            return !cachedMaxRewardedAd.isLoadAds();
        }
    }

    @Override
    public boolean startRequestAd() {
        // Clears the previous request's reporting extras so a child network's ids cannot carry
        // over into this request.
        if (extraReportParameter.size()>0){
            extraReportParameter.clear();
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        mPid = adIds[0];

        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx must be an Activity, because it is cast here and again when the ad is created and
        // shown.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        //判断是否需要在请求时初始化
        if (!AppLovinSdkManager.getInstance().InitAtRequest()){
            return false;
        }
        // Selects Max as the mediation provider before initialising.
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object object) {
                log("onInitSucceed");
                // A timeout or a finishing activity before init completes ends the request here,
                // and nothing is loaded for it.
                if (ctx == null || ((Activity) ctx).isFinishing()|| isTimeOut){
                    return;
                }

                //取缓存，没有则执行原来逻辑，有则直接用
                String cacheKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                CachedMaxRewardedAd cachedMaxRewardedAd = MaxAdCache.getMaxAds(cacheKey);
                if (cachedMaxRewardedAd == null) {
                    loadAd();
                    return;
                }
                //经过一定时间，广告可能过期了，所以要进行一次判断
                if (!cachedMaxRewardedAd.isLoadAds() || cachedMaxRewardedAd.getInterstitialAd() == null) {
                    // An entry that is still loading or has no instance stays in the cache, and no
                    // load result is sent for this request.
                    return;
                }
                log("存在缓存，直接使用");
                isCacheInstance = true;
                MaxAdCache.removeMaxAds(cacheKey);//防止重复取到

                // Carries over the start time recorded when the cached instance's request began.
                setStartRotaRequestTime(cachedMaxRewardedAd.getStartRotaRequestTime());
                interstitialAd = cachedMaxRewardedAd.getInterstitialAd();
                // Points the cached instance's events at this adapter's listener.
                interstitialAd.setListener(maxAdListener);

                if (!TextUtils.isEmpty(cachedMaxRewardedAd.getCreativeId())) {
                    //只要获取到则为实例广告
                    setCreativeId(cachedMaxRewardedAd.getCreativeId());
                } else {
                    //当前信息未完全，等待
                    cachedMaxRewardedAd.setMaxAdReviewListener(new MaxAdReviewListener() {
                        @Override
                        public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                            setCreativeId(creativeId);
                        }
                    });
                }
                // The cached entry has already loaded, so the ad info it holds is used in place of
                // an onAdLoaded event.
                notifyAdLoad(cachedMaxRewardedAd.getAdInfo());
            }

            @Override
            public void onInitFail(Object object) {
                log("onInitFail");
                notifyRequestAdFail("init fail");
            }
        });

        // true only means the request has started; the result arrives later through notifyAdLoad
        // or notifyRequestAdFail.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        //保存竞价价格信息
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug( adPlatConfig.platId + "------Max C2S Interstitial " + msg);
    }

    /**
     * 请求广告
     */
    private void loadAd() {
        // Marks that a real load has started, which requestC2STimeOut checks before caching.
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        //amazon绑定
        AmazonManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        // Resets the price so a value from an earlier instance is not reported for this one.
        ecpm = 0.0;
        interstitialAd.setListener(maxAdListener);
        // Creative ids are stored on this adapter and, after the instance has been stored in the
        // cache, forwarded to the cache entry as well.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid "+ad);
                if (ad != null) {
                    double revenue = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + revenue);
                    //回传收益
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,ad.getRevenue());
                    // Revenue counts as the adapter's own only for the two AppLovin network names.
                    String mediatedNetworkName = ad.getNetworkName();
                    boolean isCanReportAdvData = false;
                    if (TextUtils.equals(mediatedNetworkName, NETWORKNAME) || TextUtils.equals(mediatedNetworkName, NETWORKNAME_EXCHANGE)){
                        isCanReportAdvData = true;
                    }
                    //判断收益是否可上报
                    boolean canReportPurchase = PurchaseReportUtil.canReportPurchase(ad.getRevenue(), PurchaseReportUtil.getAdzPlatByName(mediatedNetworkName), adzConfig.priceFilterMap);
                    //点位上报数据处理
                    String reportPid = ReportPidUtil.getReportPid(ad,adzConfig,isBidding());
                    //仅自己可控时上报
                    if (canReportPurchase && ad.getRevenue() > 0){
                        // For example, a revenue of 0.0025 becomes 2500.0 before it is formatted.
                        String price = PriceFormatUtil.formatPrice(ad.getRevenue() * 1000000);
                        //根据情况判断点位是否存在
                        if (isCanReportAdvData){
                            reportAdvPrice(price,1);
                        } else {
                            BiddingPriceManager.getInstance().reportPrice(reportPid,price,mPid);
                        }
                        //参与联运广告平台上报
                        reportUnionAdvPrice(price);
                    }
                    //大后台上报数据
                    AdRevenueReporter.AdsRevenueBean adsRevenueBean = new AdRevenueReporter.AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId,
                            getNewEventAdzCode(), mediatedNetworkName, isIntToVideo() ? 1 : -1);
                    adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    // reportMaxValue sends this after a delay and reads creativeId at send time,
                    // so an id set in the meantime is included.
                    reportMaxValue(adsRevenueBean,isCanReportAdvData,reportPid,canReportPurchase);
                }
            }
        });


        interstitialAd.loadAd();//执行加载
        // Records the request time, then reports bid requests for child platforms and for the
        // union platform once the load has started.
        setRotaRequestTime();
        reportChildBidRequest();
        //联运广告平台上报
        reportUnionBidRequest();
    }

    /**
     * Attached to newly created instances in loadAd and to cached instances in startRequestAd.
     */
    public MaxAdListener maxAdListener = new MaxAdListener() {
        /**
         * 广告被点击的时回调
         */
        @Override
        public void onAdClicked(MaxAd ad) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        /**
         * 广告无法显示
         */
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(),error.getMessage());
        }

        /**
         * 广告成功展示时调用
         */
        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed ");
            notifyShowAd();
            // Only instances taken from the cache report this extra event when shown.
            if (isCacheInstance){
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        /**
         * 隐藏广告时调用
         */
        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden ");
            notifyCloseAd();
        }

        /**
         * 广告发生加载错误时回调
         */
        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // e.g. No fill
            log(" onAdLoadFailed : " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        /**
         * 广告加载时触发
         */
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log(" onAdLoaded ");
            // Fresh loads go through the same delayed notifyAdLoad as cache hits.
            notifyAdLoad(maxAd);
        }
    };

    private void notifyAdLoad(final MaxAd maxAd) {
        // A null ad stops here, and neither success nor failure is reported.
        if (maxAd == null) {
            return;
        }
        // 延迟500ms后处理加载结果
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null network name becomes an empty string, which setBidPlatformId treats as a
                // child network.
                String platformName = "";
                if (maxAd.getNetworkName() != null) {
                    platformName = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + platformName + " pid " + maxAd.getNetworkPlacement());
                // Maps the winning network and its placement to the child reporting id and then to
                // its VirIdConfig; both feed setBidPlatformId, and the id is also used for price
                // saving in startShowAd.
                childPlacementId = BiddingPidManager.getInstance().getMaxBiddingReportPid(platformName, maxAd.getNetworkPlacement(), adzConfig, mPid);
                mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = maxAd.getRevenue();
                // Filled events are reported only for positive revenue; zero revenue still leads
                // to notifyRequestAdSuccess with 0.0.
                if (ecpm > 0) {
                    reportFilledValueEvent(platformName, childPlacementId, maxAd.getRevenue());
                    // adNetWorkName is set only when the reported revenue is positive.
                    adNetWorkName = platformName;
                }
                //归因平台id
                setBidPlatformId(platformName);
                notifyRequestAdSuccess(ecpm);
                ///联运广告平台上报
                reportUnionBidRequestSuccess(ecpm);
            }
        },500);

    }
    //延迟2秒后上报收益数据
    private void reportMaxValue(AdRevenueReporter.AdsRevenueBean adsRevenueBean,boolean isCanReportAdvData,String reportPid,boolean canReportPurchase){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // creativeId is read here, two seconds after the revenue event. Own-network
                // revenue uses this adapter's creative id, and child revenue uses the one
                // BiddingPriceManager holds for reportPid.
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isCanReportAdvData) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String childCreativeId = BiddingPriceManager.getInstance().getCreativeId(reportPid);
                    adsRevenueBean.setCreativeId(childCreativeId);
                }

                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean,canReportPurchase);
            }
        },2000);
    }

    /**
     * Sets canReportData and canReportBidding and fills extraReportParameter according to which
     * network won. The exchange name reports under platform 871 with this adapter as parent, and
     * the plain AppLovin name adds no extras. Any other name is a child network whose ids come
     * from mVirIds; if mVirIds is null, the method returns with no extras and bidding reports
     * turned off.
     */
    private void setBidPlatformId(String mediaName) {
        switch (mediaName) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId",871);
                extraReportParameter.put("isSubPlat" , 3);
                extraReportParameter.put("pPlatId" , adPlatConfig.platId);
                canReportData = true;
                break;
            case NETWORKNAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                //子平台数据
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                if (mVirIds.bidding == 1) {
                    //参与了实际的广告竞价
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId",mVirIds.platformId);
                extraReportParameter.put("adzPlat" , mVirIds.adzPlat);
                extraReportParameter.put("adIdVals" , mVirIds.virId);
                extraReportParameter.put("isSubPlat" , 3);
                extraReportParameter.put("pPlatId" , adPlatConfig.platId);
                break;
        }

    }

    @Override
    //获取实例的归因平台id
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    //子聚合商上报预留字段
    public HashMap<String,Object> getExtraReportParameter(){
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice(){
        // Returns ecpm only when it is positive; zero, negative values and NaN all give 0.0
        // because the negated comparison is true for each of them.
        return !(ecpm > 0) ? 0.0:ecpm;
    }

    @Override
    //时效性模式下回收接口
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the instance may be stored in MaxAdCache, so its listener is left in
        // place for the request that picks it up.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    public void reportChildBidRequest() {
        /**子聚合的上报*/
        if (adPlatConfig.admobPlatVirIds != null && !adPlatConfig.admobPlatVirIds.isEmpty()) {
            for (VirIdConfig childPlat : adPlatConfig.admobPlatVirIds) {
                if (childPlat.getBidding() == 1) {
                    reportBidPriceRequest(childPlat.getPlatformId(), childPlat.getAdzPlat(), childPlat.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    //请求超时处理实例
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad +" interstitialAd " +interstitialAd);
        // Only an instance this adapter created and started loading is cached; a request that
        // never reached loadAd stores nothing.
        if (isStartLoad && interstitialAd != null) {
            String cacheKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            CachedMaxRewardedAd cachedMaxRewardedAd = new CachedMaxRewardedAd(cacheKey, interstitialAd);
            cachedMaxRewardedAd.setStartRotaRequestTime(getStartRotaRequestTime());
            // If the creative id is already known it is stored now; otherwise the entry becomes
            // maxCreativeIdListener, so the review callback in loadAd passes the id on later.
            if (!TextUtils.isEmpty(creativeId)) {
                cachedMaxRewardedAd.setCreativeId(creativeId);
            } else {
                //当前信息未完全，等待
                maxCreativeIdListener = cachedMaxRewardedAd;
            }
            // Stored under the same key that startRequestAd looks up, so the next request for this
            // placement can reuse the instance.
            MaxAdCache.putMaxAds(cacheKey, cachedMaxRewardedAd);
        }
    }

}
