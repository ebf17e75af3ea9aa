/*
 * Loads and shows an AppLovin MAX adaptive banner, either as a waterfall source or as a
 * client-side bidding (C2S) source, depending on isBidding(). startRequestAd checks the placement
 * id and SDK state, then builds a MaxAdView with review, ad and revenue listeners, sizes it and
 * loads it once with auto refresh stopped. The first load result sets the filling network name,
 * price and report fields that later calls read. startShowAd then adds the view to the root on the
 * UI thread. Revenue goes from onAdRevenuePaid and onAdDisplayed into reportAdsRevenue, which
 * waits for both callbacks when the network is ZMaticoo, and onFinishClearCache detaches and
 * destroys the view.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import bidding.BiddingPriceManager;
import utils.DisplayUtil;
import utils.PriceFormatUtil;
import config.AdzConfig;
import config.AdPlatConfig2;
import config.VirIdConfig;
import constants.AdNetworkNames;
import listener.AdapterListener;
import utils.AdRevenueReporter;
import utils.AdRevenueReporter.AdsRevenueBean;
import utils.BiddingPidManager;
import utils.LogUtil;
import utils.PurchaseReportUtil;

import java.util.HashMap;
import java.util.List;

public class AppLovinBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 760; // 平台id
    public static final int ADPLAT_C2S_ID = 859;
    /**
     * Network names that count as the primary platform: revenue from them is reported through
     * reportAdvPrice, and a fill from them turns on canReportData.
     */
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private String mPid;
    private MaxAdView bannerAdView;
    /**
     * Set by the first onAdLoaded or onAdLoadFailed after a request, so that only this first
     * result is acted on; reset to false in each startRequestAd.
     */
    private boolean isLoadBack;
    /**
     * Child-network config for the network that filled the last load, looked up in onAdLoaded;
     * when it is null, bidding mode turns off canReportBidding for that network.
     */
    private VirIdConfig mVirIds = null;
    private String childPlacementId;//广告聚合上相应的广告位id

    /**
     * Banner height in pixels, taken from the adaptive size computed in startRequestAd and used by
     * showBannerView.
     */
    private int mBannerHeight;
    /**
     * Revenue of the loaded ad as MAX gives it in onAdLoaded; reset to 0 for each request.
     */
    private double ecpm = 0;
    /**
     * Network that filled the last load; it starts empty and only non-null names are stored, so
     * the switch statements always get a non-null string.
     */
    private String mBannerLoadName = "";
    /**
     * Stays empty unless the load carried a positive revenue, so getAdNetworkName returns an empty
     * string otherwise.
     */
    private String adNetWorkName = "";
    /**
     * Ad from the latest onAdRevenuePaid, kept so reportJhAdvPrice can use it when revenue arrives
     * before the display callback.
     */
    private MaxAd maxRevenueAd = null;
    private String ZMaticooNetWorkName = "ZMaticoo";
    /**
     * Extra report fields, put by setBidPlatformId or setWFPlatformId according to the network
     * that filled the load.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();


    public AppLovinBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig adLoadParams, AdPlatConfig2 adPlatConfig, AdapterListener adapterListener) {
        super(rootView, ctx, adLoadParams, adPlatConfig, adapterListener);
    }

    private void log(String msg) {
        // Bidding log lines omit the hashCode, while waterfall log lines include it.
        String tag = isBidding() ? adPlatConfig.platId + "------Max C2S Banner " : adPlatConfig.platId + "------Max Banner " + hashCode() + " ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // A negative revenue value is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    /**
     * 已收到收益回调时上报价格，仅处理Zmaticoo
     */
    @Override
    public void reportJhAdvPrice() {
        // Both onAdDisplayed and onAdRevenuePaid call this, so for ZMaticoo the report runs on
        // whichever of the two arrives second. When revenue comes first, its flag stays set until
        // the display call arrives; when the display comes first, the revenue callback calls here
        // with the show flag already true.
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        MaxAd maxAd = maxRevenueAd;
        if (isSdkRevenueCallback() && maxAd != null) {
            // The flag is cleared before the network check, so the display call that follows
            // revenue from any other network clears it without reporting a second time.
            setSdkRevenueCallback(false);
            String networkName = maxAd.getNetworkName();
            if (TextUtils.equals(networkName, ZMaticooNetWorkName)) {
                reportAdsRevenue(maxAd);
            }
        }
    }

    /**
     * 上报广告收益
     */
    private void reportAdsRevenue(MaxAd maxAd) {
        // Every revenue event passes its raw revenue to AdsManager before any filtering.
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
        String networkName = maxAd.getNetworkName();
        boolean canReportPurchase = PurchaseReportUtil.canReportPurchase(maxAd.getRevenue(), PurchaseReportUtil.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
        boolean primaryPlatform = TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
        String reportPid = ReportPidUtil.getReportPid(maxAd, adzConfig, isBidding());
        // A price report needs the purchase filter to pass and a positive revenue; ZMaticoo also
        // needs the show callback, while other networks report even without it.
        if (canReportPurchase && maxAd.getRevenue() > 0 && (isSdkShowCallback() || !TextUtils.equals(ZMaticooNetWorkName, networkName))) {
            // Revenue is multiplied by 1,000,000 before formatting; for example, 0.0025 becomes
            // 2500.0.
            String reportPrice = PriceFormatUtil.formatPrice(maxAd.getRevenue() * 1000000);
            if (primaryPlatform) {
                reportAdvPrice(reportPrice, 1);
            } else {
                // Child networks report through BiddingPriceManager, keyed by the per-ad report
                // pid, with mPid as the MAX unit.
                BiddingPriceManager.getInstance().reportPrice(reportPid, reportPrice, mPid);
            }
            reportUnionAdvPrice(reportPrice);
        }
        // The revenue bean is built and sent even when the price reports above were skipped.
        AdsRevenueBean revenueBean = new AdsRevenueBean(maxAd.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName);
        //未收到展示回调时标记为无效收益
        revenueBean.setInvalidRevenue(!isSdkShowCallback());
        //精度信息
        revenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
        reportMaxValue(revenueBean, primaryPlatform, reportPid, canReportPurchase);
    }

    /**
     * 延迟2秒后补充创意ID并上报收益
     */
    private void reportMaxValue(AdsRevenueBean revenueBean, boolean primaryPlatform, String pid, boolean canReportPurchase) {
        // The creative id is read on the main thread 2000 ms later, when the task runs rather than
        // when it is posted, so a value set in the meantime by onCreativeIdGenerated or
        // BiddingPriceManager is the one used.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                revenueBean.setCreativeIdPrimary(creativeId);
                if (primaryPlatform) {
                    revenueBean.setCreativeId(creativeId);
                } else {
                    String childCreativeId = BiddingPriceManager.getInstance().getCreativeId(pid);
                    revenueBean.setCreativeId(childCreativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(revenueBean, canReportPurchase);
            }
        }, 2000L);
    }

    /**
     * Sets up bidding-mode reporting after a fill: AppLovin itself only turns on data reporting;
     * the exchange also adds platform 871 fields. Any other network turns data reporting off and
     * takes both bidding permission and report fields from mVirIds.
     */
    private void setBidPlatformId(String name) {
        switch (name) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    // No child config matched this network, so no bidding reports are sent for it.
                    canReportBidding = false;
                } else {
                    canReportBidding = mVirIds.bidding == 1;
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }


    }

    /**
     * Sets up waterfall-mode reporting: only AppLovin and its exchange count as data-reportable
     * and send the request report here, with the exchange reporting as platform 805. Any other
     * network gets no request report on success.
     */
    private void setWFPlatformId(String name) {
        switch (name) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }


    }

    /**
     * 展示广告
     */
    private void showBannerView() {
        // A portrait banner spans the parent width, while a landscape one is fixed at 360 dp
        // converted to pixels, the same width startRequestAd uses for the adaptive height.
        RelativeLayout.LayoutParams layoutParams;
        Configuration configuration = ctx.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mBannerHeight);
        } else {//横版
            layoutParams = new RelativeLayout.LayoutParams(
                    DisplayUtil.dpToPx(ctx, 360.0F),
                    mBannerHeight);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // A fill from AdMob or its exchange gets an extra bottom margin from PurchaseReportUtil.
        if (AdNetworkNames.ADMOB.equalsIgnoreCase(mBannerLoadName) || AdNetworkNames.ADMOB_EXCHANGE.equalsIgnoreCase(mBannerLoadName)) {
            layoutParams.bottomMargin = PurchaseReportUtil.getAdmobBannerBottomMargin();
        }

        // The view is null after onFinishClearCache; in that case nothing is added and no show is
        // notified.
        if (bannerAdView == null) {
            return;
        }

        addAdView(bannerAdView, layoutParams);
        notifyShowAd();
    }

    @Override
    public void onPause() {
        // Pause and resume only change the view's visibility; they neither stop nor restart
        // loading.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Called before loadAd so that the view loads once and does not refresh on its own.
     */
    private void stopBannerRefresh() {
        if (bannerAdView != null) {
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean startRequestAd() {
        // Only the first comma-separated value is used as the MAX unit id. String.split drops
        // trailing empty strings, so "," yields no elements and fails the length check, while ""
        // yields one empty element and fails the empty check.
        String[] adId = adPlatConfig.adIdVals.split(",");//取出子平台id 用“,”分开
        if (adId.length < 1) {
            return false;
        }
        mPid = adId[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx must be an Activity, since this cast and the later ones assume it.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        // When the SDK is not yet initialized, init is started and this request returns false; a
        // later request can then go ahead.
        if (!AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");//设置聚合sdk标识
            AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }

        // Per-request state is cleared so that values from a previous load are not reported for
        // this one.
        setCreativeId("");
        isLoadBack = false;
        ecpm = 0;
        adNetWorkName = "";

        bannerAdView = new MaxAdView(mPid, (Activity) ctx);
        // MAX supplies the creative id through this listener, and reportMaxValue reads it later.
        bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                log(" Banner onAdExpanded : ");
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                log(" Banner onAdCollapsed : ");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" Banner onAdLoaded : ");
                // Ignores a callback that arrives after onFinishClearCache has set the view to
                // null.
                if (bannerAdView == null) {
                    return;
                }
                // Only the first load result counts; any later loaded or failed callback for this
                // request is ignored.
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                if (maxAd.getNetworkName() != null) {
                    mBannerLoadName = maxAd.getNetworkName();
                }
                log(" Banner Loaded name : " + mBannerLoadName + " pid " + maxAd.getNetworkPlacement());

                // The child placement and its config are resolved from the filling network name
                // and its placement; setBidPlatformId and startShowAd use them later.
                childPlacementId = BiddingPidManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid);
                mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = maxAd.getRevenue();
                // The filled event and network name are recorded when the load carries revenue.
                if (ecpm > 0) {
                    reportFilledValueEvent(mBannerLoadName, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = mBannerLoadName;
                }
                // In bidding mode the ecpm is passed as the bid, while waterfall mode only signals
                // success.
                if (isBidding()) {
                    setBidPlatformId(mBannerLoadName);
                    notifyRequestAdSuccess(ecpm);
                    //C2S 上报竞价请求成功
                    reportUnionBidRequestSuccess(ecpm);
                } else {
                    setWFPlatformId(mBannerLoadName);
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" Banner onAdHidden : ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" Banner onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log(" Banner onAdLoadFailed code: " + maxError.getCode()
                        + " msg: " + maxError.getMessage());

                // A failure that comes after a success, or a second failure, is ignored.
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                // In waterfall mode the request report is sent here on failure; on success,
                // setWFPlatformId sends it for the two AppLovin network names only.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(maxError.getCode() + "");
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" Banner onAdDisplayed : ");
                // Marking the display lets ZMaticoo revenue be reported, and revenue reported
                // afterwards is no longer marked invalid.
                setSdkShowCallback(true);
                reportJhAdvPrice();//展示成功 调用收益上报
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log(" Banner onAdDisplayFailed : ");
                notifyShowAdError(maxError.getCode(), maxError.getMessage());
            }
        });
        //收益回调
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid " + maxAd);
                // The flag and the ad are stored before branching so that reportJhAdvPrice can use
                // them when the display callback comes later.
                setSdkRevenueCallback(true);
                maxRevenueAd = maxAd;
                if (maxAd != null) {
                    String networkName = maxAd.getNetworkName();
                    if (TextUtils.equals(networkName, ZMaticooNetWorkName)) {
                        //Zmaticoo 展示成功后才上报
                        if (isSdkShowCallback()) {
                            reportJhAdvPrice();
                        }
                    } else {//缓存渠道不为zMaticoo 不管展示是否成功立即上报
                        log("缓存平台非Zmaticoo 直接上报价格新事件");
                        // Revenue from any network other than ZMaticoo is reported at once; if no
                        // display has been seen yet, its bean is marked invalid.
                        reportAdsRevenue(maxAd);
                    }
                }
            }
        });

        int heightDp;
        Configuration configuration = ctx.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The adaptive height in dp comes from the activity width in portrait and from a 360
            // dp width in landscape, and is then converted to pixels for the layout params.
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            // 横屏
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, heightDp);
        bannerAdView.setExtraParameter("adaptive_banner", "true");
        AmazonManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);
        // Bidding mode reports the child bid requests and the union bid request, while waterfall
        // mode reports only the union request.
        if (isBidding()) {
            reportChildBidRequest();//向子平台上报信息
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }
        stopBannerRefresh();
        if (bannerAdView == null) {
            return false;
        }
        // Returning true only means that loading has started; the result arrives through the
        // listener.
        bannerAdView.loadAd();
        setRotaRequestTime();
        return true;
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
    public void startShowAd() {
        // The winning C2S price is saved under the childPlacementId set in onAdLoaded, on the
        // caller's thread, before showBannerView adds the view on the UI thread.
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        //保存胜利C2S价格
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    /**
     * Sends a bid request report for each configured child network whose bidding flag is 1, tagged
     * with sub-platform 3 and this platform id, matching the isSubPlat and pPlatId fields set in
     * setBidPlatformId.
     */
    public void reportChildBidRequest() {
        List<VirIdConfig> childrenPlat = adPlatConfig.admobPlatVirIds;
        if (childrenPlat == null || childrenPlat.isEmpty()) {
            return;
        }
        for (VirIdConfig childPlat : childrenPlat) {
            if (childPlat.getBidding() == 1) {
                reportBidPriceRequest(childPlat.getPlatformId(), childPlat.getAdzPlat(), childPlat.getVirId(), 3, adPlatConfig.platId);
            }
        }
    }

    @Override
    public void onFinishClearCache() {
        // The view is removed from the root before it is destroyed. Its listener is cleared before
        // destroy, and the field is then set to null so that showBannerView and onAdLoaded return
        // early.
        if (rootView != null) {
            if (bannerAdView != null) {
                rootView.removeView(bannerAdView);
            }
        }
        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }
}
