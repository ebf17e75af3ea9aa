/*
 * Loads one AppLovin MAX app-open ad as a splash and reports its price and revenue for either a
 * bidding or a waterfall placement. startRequestAd takes the first comma-separated ad id, reports
 * child bid requests when bidding, and loadAd builds a fresh MaxAppOpenAd wired to the listeners
 * below. onAdLoaded maps the serving network to a child placement and virtual id config, stores
 * the revenue as ecpm, then reports the price and waits (bidding) or shows at once (waterfall).
 * The revenue callback reports the price at once and sends the revenue record two seconds later,
 * so the creative id can arrive first. ecpm, mVirIds, childPlacementId, creativeId and
 * extraReportParameter carry state between these callbacks.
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

public class MaxSplashAdapter extends BaseSplashAdapter {
    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;
    private static final String TAG = "------Max Splash ";
    /**
     * Virtual id config for the child placement that served the ad; set in onAdLoaded and null
     * when BiddingPidManager has no match, which setBidPlatformId checks.
     */
    private VirIdConfig mVirIds = null;
    /**
     * Revenue of the last loaded ad, used as its price; reset to 0 at the start of each load.
     */
    private double ecpm = 0;
    private MaxAppOpenAd mMaxAppOpenAd;
    /**
     * Extra report fields filled by setBidPlatformId and setWFPlatformId; this class only adds or
     * overwrites keys, so a key from an earlier load stays unless the next one replaces it.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * mPid is the MAX ad unit from adIdVals; childPlacementId is resolved in onAdLoaded and is the
     * key startShowAd saves the bidding price under.
     */
    private String mPid,childPlacementId;
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    public MaxSplashAdapter(ViewGroup container, Context context, AdzConfig adRequestConfig, AdPlatConfig2 config, AdapterListener adListenerHolder){
        super(container,context,adRequestConfig,config,adListenerHolder);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    /**
     * For each configured virtual id with bidding == 1, reports a bid request with type 3 under
     * the parent platId; a null or empty list reports nothing.
     */
    public void reportChildBidRequest() {
        List<VirIdConfig> list = adPlatConfig.admobPlatVirIds;
        if (list != null && !list.isEmpty()) {
            for (VirIdConfig v : list) {
                if (v.getBidding() == 1) {
                    reportBidPriceRequest(v.getPlatformId(), v.getAdzPlat(), v.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity here and in the callbacks, so the adapter needs an Activity
        // context.
        if(ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Only the first entry is used: "unitA,unitB" gives mPid "unitA"; "," splits to an empty
        // array and fails the length check, while ",unitA" gives "" and fails the isEmpty check.
        String[] tmp = adPlatConfig.adIdVals.split(",");
        if(tmp.length<1){
            return false;
        }
        mPid = tmp[0];
        log("广告开始 pid : "+mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Clears the previous creative id so a revenue report for this load cannot pick up an old
        // one; the review listener sets the new id.
        setCreativeId("");
        if (isBidding()) {
            reportChildBidRequest();
        }
        loadAd();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // childPlacementId is only set by onAdLoaded, so this is meant to run after a successful
        // load.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread right before showing; if the ad is not ready the call
                // does nothing and no callback follows.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public double getSDKPrice() {
        // Never returns a negative price; 0 means no priced ad has loaded.
        if(ecpm > 0){
            return ecpm;
        } else {
            return 0.0d;
        }
    }

    @Override
    public boolean isLoaded() {
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    /**
     * Each call replaces the previous MaxAppOpenAd and its listeners, so only the newest request
     * can deliver callbacks through this field.
     */
    private void loadAd() {
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        mMaxAppOpenAd.loadAd();
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Loads that finish after the timeout or after the Activity is finishing are dropped
            // without notifying anyone.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            String splashLoadName = "";
            if (maxAd.getNetworkName() != null) {
                splashLoadName = maxAd.getNetworkName();
            }
            log("splashLoadName: " + splashLoadName);
            // The serving network name and its placement pick the child placement id, which in
            // turn selects the virtual id config used by setBidPlatformId.
            childPlacementId = BiddingPidManager.getInstance().getMaxBiddingReportPid(splashLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid);
            mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = maxAd.getRevenue();
            // Bidding reports the price and leaves showing to the caller; waterfall notifies
            // success and shows immediately.
            if (isBidding()) {
                setBidPlatformId(splashLoadName);
                notifyRequestAdSuccess(ecpm);
            } else {
                setWFPlatformId(splashLoadName);
                notifyRequestAdSuccess();
                startShowAd();
            }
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
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError e) {
            // Same guard as onAdLoaded: late failures are not reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: errorCode: " + e.getCode() + " errorMsg: " + e.getMessage());
            // In waterfall mode a failed load still counts as a request; in bidding mode it does
            // not.
            if (!isBidding()) {
                reportRequestAd();
            }
            notifyRequestAdFail(e.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError e) {
            log("onAdLoadFailed: errorCode: " + e.getCode() + " errorMsg: " + e.getMessage());
            notifyShowAdError(e.getCode(), e.getMessage());
            // A display failure is also reported as a close so the caller's splash flow can end.
            notifyCloseAd();
        }
    };

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            log("onAdRevenuePaid " + maxAd);
            if (maxAd != null) {
                String netWorkName = maxAd.getNetworkName();
                // Both AppLovin network names count as AppLovin's own. Their prices go through
                // reportAdvPrice rather than the per-unit BiddingPriceManager.
                boolean isAppLovinSdk = TextUtils.equals(netWorkName, NETWORK_NAME) || TextUtils.equals(netWorkName, NETWORK_NAME_EXCHANGE);
                // Whether the purchase may be reported depends on the revenue, the network's
                // adzPlat and the placement's price filter map.
                boolean canReportPurchase = PurchaseReportUtil.canReportPurchase(maxAd.getRevenue(), PurchaseReportUtil.getAdzPlatByName(netWorkName), adzConfig.priceFilterMap);
                String reportPid = ReportPidUtil.getReportPid(maxAd, adzConfig, isBidding());
                if (canReportPurchase && maxAd.getRevenue() > 0) {
                    // Revenue is scaled by one million before formatting, e.g. 0.0025 becomes
                    // 2500.
                    String prices = PriceFormatUtil.formatPrice(maxAd.getRevenue() * 1000000);
                    if (isAppLovinSdk) {
                        reportAdvPrice(prices, 1);
                    } else {
                        BiddingPriceManager.getInstance().reportPrice(reportPid, prices, mPid);
                    }
                }
                AdsRevenueBean bean = new AdsRevenueBean(maxAd.getRevenue(),adPlatConfig.platId,adzConfig.adzCode,netWorkName);
                bean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                // The revenue record is sent even when canReportPurchase is false; the flag is
                // passed on to the reporter.
                reportMaxValue(bean, isAppLovinSdk, reportPid, canReportPurchase);
            }
        }
    };

    /**
     * Runs on the main looper after 2000 ms and reads creativeId only then, so an id set by the
     * review callback in the meantime is included.
     */
    private void reportMaxValue(AdsRevenueBean bean, boolean isAppLovinSdk, String reportPid, boolean canReportPurchase) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The MAX creative id is always recorded as the primary one, whatever network
                // served the ad.
                bean.setCreativeIdPrimary(creativeId);
                if (isAppLovinSdk) {
                    bean.setCreativeId(creativeId);
                } else {
                    // Other networks use the creative id that BiddingPriceManager stores for
                    // reportPid.
                    String childCreativeId = BiddingPriceManager.getInstance().getCreativeId(reportPid);
                    bean.setCreativeId(childCreativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(bean, canReportPurchase);
            }
        }, 2000);
    }

    /**
     * AppLovin's own networks enable data reporting; the exchange adds its platform fields. Any
     * other network disables data reporting, takes canReportBidding from the virtual id's bidding
     * flag, and adds its virtual id fields, except that a null mVirIds returns early with bidding
     * off and no fields added.
     */
    private void setBidPlatformId(String platformName) {
        switch (platformName) {
            case NETWORK_NAME:
                canReportData = true;
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                } else {
                    canReportBidding = mVirIds.bidding == 1;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    /**
     * Only the two AppLovin network names record the request here, and the exchange gets a
     * different platformId than in the bidding path; any other network disables data reporting and
     * records nothing.
     */
    private void setWFPlatformId(String platformName) {
        switch (platformName) {
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                reportRequest();
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                reportRequest();
                break;
            default:
                canReportData = false;
        }
    }

    private void log(String msg) {
        // The log tag shows whether this instance runs as bidding (C2S) or waterfall.
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S Splash " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }
}
