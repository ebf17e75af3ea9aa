/*
 * Loads and shows AppLovin MAX interstitials as one platform in a waterfall and reports prices and
 * revenue for them. startRequestAd checks the placement id, makes sure the AppLovin SDK is set up
 * with the MAX mediation provider, and calls loadAd once init succeeds. loadAd reuses or builds
 * the MaxInterstitialAd, attaches listeners and loads. After a 200 ms delay the load callback
 * works out the child network, placement and revenue and sets the report flags before notifying
 * success. The revenue listener reports prices and, 2 s later, a revenue record. startShowAd saves
 * the bidding price for the child placement before showing on the UI thread.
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
import utils.PriceFormatUtil;
import config.AdzConfig;
import config.AdPlatConfig2;
import config.VirIdConfig;
import listener.AdapterListener;
import utils.AdRevenueReporter;
import utils.AdRevenueReporter.AdsRevenueBean;
import utils.LogUtil;
import utils.BiddingPidManager;
import utils.PurchaseReportUtil;

import java.util.HashMap;
import java.util.List;

/**
 * applovin 插屏广告
 */
public class MaxInterstitialAdapter2 extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 760;
    private MaxInterstitialAd interstitialAd;
    private VirIdConfig mVirIds = null;
    /**
     * Filled by setWFPlatformId only for the exchange network and cleared at the start of each
     * request; getExtraReportParameter returns this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String adNetWorkName = "";
    /**
     * Revenue of the last loaded ad. loadAd resets it to 0 and getSDKPrice returns it.
     */
    private double ecpm = 0;
    /**
     * Placement id the current interstitialAd was built for; loadAd compares against it to decide
     * on reuse.
     */
    private String mPid;
    /**
     * Child placement resolved in the load callback and used by startShowAd when saving the
     * bidding price.
     */
    private String childPlacementId;
    /**
     * Network names that count as AppLovin's own demand in setWFPlatformId and in the revenue
     * listener.
     */
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";


    public MaxInterstitialAdapter2(Context ctx, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getMediationType() {
        return 3;
    }


    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The price is saved for the child placement resolved at load time before the show is
        // posted to the UI thread.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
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
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            // The listener is removed before the ad is dropped, so a later loadAd builds a fresh
            // MaxInterstitialAd.
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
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

    /**
     * Sends one bid-price request report for each virtual id whose bidding flag is 1, tagged with
     * 3 and the parent platform id. A null or empty list reports nothing.
     */
    public void reportChildBidRequest() {
        List<VirIdConfig> childIds = adPlatConfig.admobPlatVirIds;
        if (childIds == null || childIds.isEmpty()) {
            return;
        }
        for (VirIdConfig ids : childIds) {
            if (ids.getBidding() == 1) {
                reportBidPriceRequest(ids.getPlatformId(), ids.getAdzPlat(), ids.getVirId(), 3, adPlatConfig.platId);
            }
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // After a timeout, the load callbacks check isTimeOut and ignore late results.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // "".split(",") yields one empty element, so an empty config passes the length check and
        // is rejected by the empty-pid check below.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        String adPid = ids[0];
        log("广告开始 pid : " + adPid);
        if (TextUtils.isEmpty(adPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        setCreativeId("");
        // When the manager does not allow init at request time, the request is refused with false.
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        adNetWorkName = "";
        // The mediation provider is set to "max" before init starts.
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // The activity may have finished while init ran, so loading is skipped in that
                // case.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(adPid);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    private void loadAd(String placementId) {
        // The ad object is reused only for the same placement. For example, with mPid "A", a
        // request for "A" reuses it, while a request for "B" builds a new one and registers it
        // with Amazon.
        if (interstitialAd == null || !placementId.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(placementId, (Activity) ctx);
            AmazonManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        mPid = placementId;
        // Reset so a failed load does not leave an earlier ad's revenue in getSDKPrice.
        ecpm = 0;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");
                // The success handling runs 200 ms later on the main thread, so timeout and
                // activity state are checked again at that point.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut) {
                            return;
                        }
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String newName = "";
                        // A null network name becomes "", which keeps the string switch in
                        // setWFPlatformId from throwing.
                        if (maxAd.getNetworkName() != null) {
                            newName = maxAd.getNetworkName();
                        }
                        log(" Inter Loaded name : " + newName + " pid " + maxAd.getNetworkPlacement());

                        // Maps the MAX network name and network placement to the child placement
                        // id, then looks up the virtual ids for it.
                        childPlacementId = BiddingPidManager.getInstance().getMaxBiddingReportPid(newName, maxAd.getNetworkPlacement(), adzConfig, mPid);
                        mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = maxAd.getRevenue();
                        // adNetWorkName is set only when a positive revenue was reported;
                        // otherwise it stays empty from startRequestAd.
                        if (ecpm > 0) {
                            reportFilledValueEvent(newName, childPlacementId, maxAd.getRevenue());
                            adNetWorkName = newName;
                        }
                        // Sets canReportData and report parameters from the serving network before
                        // success is notified.
                        setWFPlatformId(newName);
                        notifyWFRequestAdSuccessWithTimeOut();
                    }
                }, 200);


            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " + error.getMessage());
                // Once timed out, the failure is neither reported nor notified.
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                reportRequestAd();
                notifyRequestAdFail(error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" onAdDisplayFailed :" + error.getMessage());
                notifyShowAdError(error.getCode(), error.getMessage());
            }
        });
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    double revenue = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + revenue);
                    // The user-value price is saved only when this adapter is not in bidding mode.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(revenue);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String networkName = ad.getNetworkName();
                    boolean isAppLovinSdk = false;
                    // Revenue from AppLovin's own networks is reported as this platform's price;
                    // other networks go through the child id.
                    if (TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                        isAppLovinSdk = true;
                    }
                    // Price reporting depends on the revenue, the platform derived from the
                    // network name and the ad zone's price filters.
                    boolean canReportPrice = PurchaseReportUtil.canReportPurchase(ad.getRevenue(), PurchaseReportUtil.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String childId = ReportPidUtil.getReportPid(ad, adzConfig, isBidding());
                    if (canReportPrice && ad.getRevenue() > 0) {
                        // Revenue is scaled by one million before formatting, for example 0.0025
                        // becomes 2500.
                        String reportPrice = PriceFormatUtil.formatPrice(ad.getRevenue() * 1000000);
                        if (isAppLovinSdk) {
                            reportAdvPrice(reportPrice, 1);
                        } else {
                            BiddingPriceManager.getInstance().reportPrice(childId, reportPrice, mPid);
                        }
                        reportUnionAdvPrice(reportPrice);
                    }
                    // The last argument is 1 when isIntToVideo is true and -1 otherwise.
                    AdsRevenueBean adsRevenueBean = new AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), networkName, isIntToVideo() ? 1 : -1);
                    adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(adsRevenueBean, isAppLovinSdk, childId, canReportPrice);
                }
            }
        });
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }

    private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isAppLovinSdk, String childId, boolean canReportPrice) {
        // creativeId is read when the delayed task runs, 2 s after the revenue event, so an id set
        // in the meantime by onCreativeIdGenerated is included.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isAppLovinSdk) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String childCreativeId = BiddingPriceManager.getInstance().getCreativeId(childId);
                    adsRevenueBean.setCreativeId(childCreativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPrice);
            }
        }, 2000);
    }

    private void setWFPlatformId(String name) {
        // AppLovin's own network enables reporting and reports the request. The exchange network
        // also adds platform id, sub-platform and parent id parameters. Any other network disables
        // reporting and reports nothing here.
        switch (name) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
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
        // A non-positive ecpm is returned as 0.
        return (ecpm > 0) ? ecpm : 0;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max Interstitial " + msg);
    }
}
