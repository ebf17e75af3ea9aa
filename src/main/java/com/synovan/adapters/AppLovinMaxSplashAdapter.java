/*
 * Wraps an AppLovin MAX app-open ad as a splash adapter for the shared base class. startRequestAd
 * takes the first comma-separated id as the MAX unit and makes sure the AppLovin SDK is
 * initialised. loadAd then builds a fresh MaxAppOpenAd whose listeners turn SDK callbacks into the
 * base class's notify and report calls. On a successful load, the winning network name picks the
 * child placement, virtual ids, ecpm and extra report parameters, which differ for bidding and
 * waterfall requests. Revenue callbacks report prices at once and send a purchase record two
 * seconds later so a late creative id can be included.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import utils.PriceFormatUtil;
import config.AdPlatConfig2;
import config.AdzConfig;
import config.VirIdConfig;
import listener.AdapterListener;
import bidding.BiddingPriceManager;
import utils.AdRevenueReporter;
import utils.AdRevenueReporter.AdsRevenueBean;
import utils.BiddingPidManager;
import utils.LogUtil;
import utils.PurchaseReportUtil;

import java.util.HashMap;
import java.util.List;

public class AppLovinMaxSplashAdapter extends BaseSplashAdapter {
    /**
     * Max Splash
     */

    private static final String TAG = "------Max HotSplash ";
    public static final int ADPLAT_C2S_ID = 859;//c2s
    public static final int ADPLAT_ID = 760;//平台id
    private String mPid;
    private String childPlacementId;
    private MaxAppOpenAd mMaxAppOpenAd;
    /**
     * Virtual id config of the child network that won the last load; null when none matches, which
     * turns off bid reporting in setBidPlatformId.
     */
    private VirIdConfig mVirIds = null;
    /**
     * Revenue of the last loaded ad as given by MAX; reset to 0 at each load so getSDKPrice never
     * returns a previous ad's value.
     */
    private double ecpm = 0;
    private String adNetWorkName = "";
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";//聚合的网络名称
    /**
     * Extra report fields for the winning network, cleared at each request start and filled by
     * setBidPlatformId or setWFPlatformId after a load.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public AppLovinMaxSplashAdapter(ViewGroup container, Context context, AdzConfig adLoadConfig, AdPlatConfig2 adPlatConfig, AdapterListener adapterListener) {
        super(container, context, adLoadConfig, adPlatConfig, adapterListener);
    }

    /**
     * 请求广告
     */
    private void loadAd() {
        // Destroys any ad left from an earlier request so only one MaxAppOpenAd with these
        // listeners exists at a time.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);

        // Bidding requests report each child bidding id and the union bid; waterfall requests
        // report only the union request.
        if (isBidding()){
            reportChildBidRequest();
            reportUnionBidRequest();
        }else {
            reportUnionRequest();
        }

        // Stores the creative id when MAX generates it; reportMaxValue reads this field later, not
        // at revenue time.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd data) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        mMaxAppOpenAd.loadAd();
        setRotaRequestTime();
    }

    /**
     * 开屏广告监听
     */
    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("onAdLoadFailed： errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            // Results that arrive after a timeout, or after the Activity is gone, are dropped
            // without notifying the base class. In waterfall mode the request is reported before
            // the failure is passed on.
            if (!isTimeOut) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
                if (!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(maxError.getMessage());
            }
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            if (!isTimeOut) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                log("onAdLoaded ");
                String splashLoadName = "";
                if (maxAd.getNetworkName() != null) {
                    splashLoadName = maxAd.getNetworkName();

                }
                log("splashLoadName: " + splashLoadName);
                // Maps the winning network name and its placement to the child placement id used
                // for reporting, then looks up that child's virtual id config; both are kept for
                // startShowAd and setBidPlatformId.
                childPlacementId = BiddingPidManager.getInstance().getMaxBiddingReportPid(splashLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid);
                mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = maxAd.getRevenue();

                // adNetWorkName is only set when the reported revenue is positive.
                // Otherwise it stays "" from startRequestAd.
                if (ecpm > 0) {
                    reportFilledValueEvent(splashLoadName, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = splashLoadName;
                }

                // Bidding passes ecpm along with the success so the ad carries its price;
                // waterfall reports success without a price.
                if (isBidding()) {
                    setBidPlatformId(splashLoadName);
                    notifyRequestAdSuccess(ecpm);
                    reportUnionBidRequestSuccess(ecpm);
                } else {
                    setWFPlatformId(splashLoadName);
                    notifyRequestAdSuccess();
                }
            }
        }
    };

    /**
     * 上报子平台竞价请求
     */
    public void reportChildBidRequest(){
        // Reports a bid request for each child virtual id whose bidding flag is 1; a null or empty
        // list reports nothing.
        List<VirIdConfig> adIds= adPlatConfig.admobPlatVirIds;
        if (adIds != null && adIds.isEmpty()==false){
            for (VirIdConfig item:adIds) {
                if (item.getBidding() == 1) {
                    reportBidPriceRequest(item.getPlatformId(), item.getAdzPlat(), item.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }



    /**
     * onAdRevenuePaid监听
     */
    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {

            log("onAdRevenuePaid " + maxAd);

            if (maxAd == null) {
                return;
            }
            String platform = maxAd.getNetworkName();
            // AppLovin's own network and its exchange are told apart from third-party networks by
            // their network name.
            boolean isAppLovinSdk = TextUtils.equals(platform, NETWORK_NAME) || TextUtils.equals(platform, NETWORK_NAME_EXCHANGE);
            // Price reporting only happens when the price filter in adzConfig for this network
            // allows this revenue.
            boolean platformFilter = PurchaseReportUtil.canReportPurchase(maxAd.getRevenue(), PurchaseReportUtil.getAdzPlatByName(platform), adzConfig.priceFilterMap);
            //根据chailId查询对应的上报pid
            String reportPid = ReportPidUtil.getReportPid(maxAd,adzConfig,isBidding());
            if (platformFilter && maxAd.getRevenue() > 0) {
                // Revenue is scaled by one million before formatting, so 0.0025 becomes 2500
                // before PriceFormatUtil shapes the string.
                String advPrice = PriceFormatUtil.formatPrice(maxAd.getRevenue() * 1E06);
                // AppLovin and exchange prices go through reportAdvPrice. Other networks are
                // matched by reportPid.
                if (isAppLovinSdk) {
                    reportAdvPrice(advPrice, 1);
                } else {
                    //根据pidAdSourceId 匹配上报
                    BiddingPriceManager.getInstance().reportPrice(reportPid,advPrice,mPid);
                }
                reportUnionAdvPrice(advPrice);
            }

            //上报创意id给子聚合
            AdsRevenueBean adsRevenueBean = new AdsRevenueBean(maxAd.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, platform);
            adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
            reportMaxValue(adsRevenueBean,isAppLovinSdk,reportPid,platformFilter);
        }
    };


    private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isAppLovinSdk, String reportPid, boolean purchaseFilter) {
        // Waits 2000 ms on the main thread so a creative id that arrives after the revenue event
        // can still be attached.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // Reads creativeId when the delayed task runs, not when it was posted;
                // non-AppLovin networks take the child creative id stored under reportPid instead.
                adsRevenueBean.setCreativeIdPrimary(creativeId);
               if (isAppLovinSdk){
                   adsRevenueBean.setCreativeId(creativeId);
               }else {
                   String childCreativeId = BiddingPriceManager.getInstance().getCreativeId(reportPid);
                   adsRevenueBean.setCreativeId(childCreativeId);
                }

                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, purchaseFilter);
            }
        }, 2000);

    }

    private void log(String msg) {
        // Bidding logs carry a C2S tag so the two request modes can be told apart in the log.
        if (isBidding()){
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S HotSplash " + msg);
        }else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        // Fails fast when the context is missing or its Activity is finishing; ctx must be an
        // Activity or this cast throws.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (extraReportParameter.size() > 0){
            extraReportParameter.clear();
        }
        // Only the first comma-separated entry is used as the MAX unit id; an empty first entry
        // stops the request.
        String[] pidArray = adPlatConfig.adIdVals.split(",");
        if (pidArray.length < 1) {
            return false;
        }
        mPid = pidArray[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Clears the previous ad's network name and creative id so they don't carry over into this
        // request's reports.
        adNetWorkName = "";
        setCreativeId("");
        // Returns false when the SDK manager refuses init at request time; otherwise true is
        // returned before the load runs, and the outcome arrives later through the ad listener or
        // onInitFail.
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // Loading waits for SDK init; this guard skips it if the Activity finished in the
                // meantime.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd();
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;

    }

    @Override
    public boolean isLoaded() {
        if (mMaxAppOpenAd != null && mMaxAppOpenAd.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Saves this ad's price, losing price and losing platform under the child placement id
        // chosen at load, before the show is posted.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again on the UI thread; if the ad is not ready nothing is
                // shown and no error is notified.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    /**
     * Sets reporting flags and extra parameters for a bidding win. The AppLovin network reports
     * directly; the exchange is reported as platform 871 under this platform; any other network
     * turns off direct reporting, turns on bid reporting only when its virtual id config has
     * bidding 1, and copies that config's ids into the parameters. splashLoadName is never null
     * because onAdLoaded replaces a null network name with an empty string.
     */
    private void setBidPlatformId(String splashLoadName){
        switch (splashLoadName){
            case NETWORK_NAME:
                canReportData = true;
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }

                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    /**
     * Waterfall counterpart: only AppLovin and its exchange (sent as platform 805) enable data
     * reporting and report the request; any other network turns reporting off and adds no
     * parameters.
     */
    private void setWFPlatformId(String splashLoadName){
        switch (splashLoadName){
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId",805);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    @Override
    public double getSDKPrice() {
        // Zero or negative revenue is returned as 0.
        if (ecpm > 0) {
            return ecpm;
        }
        return 0;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

}
