/*
 * Loads one AppLovin MAX native ad per request, renders it into a template-built banner view, and
 * reports price, clicks and shows to the base banner adapter. startRequestAd checks the ids,
 * context and SDK state, resets the price and report fields, and starts the loader. The load
 * callback stores the ad and its revenue and hands off to renderBannerView, whose asynchronous
 * render callback builds the bound view and only then reports success with the price. startShowAd
 * attaches that view later, and onFinishClearCache removes it and destroys the ad and loader.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import config.AdzConfig;
import config.AdPlatConfig2;
import listener.AdapterListener;
import template.NativeAdTemplate;
import utils.LogUtil;

import java.util.HashMap;

/**
 * Max C2S Native Banner 广告
 */
public class MaxC2sNativeBanner extends BannerAdapterBase {
    public final static int ADPLAT_C2S_ID = 145;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";// 出价广告

    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedNativeAd;
    private MaxNativeAdView maxNativeAdView;
    private String mPid;
    private double ecpm = 0.0;
    /**
     * Only exchange wins add entries to this map; each request clears it.
     * getExtraReportParameter hands out this same map object, not a copy.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxC2sNativeBanner(ViewGroup viewGroup, Context context, AdzConfig loadParams, AdPlatConfig2 adPlatConf, AdapterListener listener) {
        super(viewGroup, context, loadParams, adPlatConf, listener);
    }

    /**
     * Maps each slot of the rendered template (media, title, body, icon, options and call to
     * action) to its view id, so the loader fills the template's own views.
     */
    private MaxNativeAdView createNativeAdView(NativeAdTemplate nativeAdTemplate) {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(nativeAdTemplate)
                .setMediaContentViewGroupId(nativeAdTemplate.getMediaViewResId())
                .setTitleTextViewId(nativeAdTemplate.getTitleResId())
                .setBodyTextViewId(nativeAdTemplate.getDescResId())
                .setIconImageViewId(nativeAdTemplate.getIconViewResId())
                .setOptionsContentViewGroupId(nativeAdTemplate.getAdchoiceViewResId())
                .setCallToActionButtonId(nativeAdTemplate.getActionResId())
                .build();
        return new MaxNativeAdView(binder, ctx);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Max C2S Native Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    /**
     * The price is only passed on to the success notification. The media aspect ratio comes from
     * the loaded ad, so loadedNativeAd must be set before this runs.
     */
    private void renderBannerView(double price) {

        MaxNativeAd nativeAd = loadedNativeAd.getNativeAd();
        FrameLayout nativeAdLayout = new FrameLayout(ctx);
        NativeAdTemplate nativeAdTemplate = new NativeAdTemplate.Builder()
                .setRenderType(2)
                .setNativeAdLayout(nativeAdLayout)
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(nativeAd.getMediaContentAspectRatio())
                .build(ctx);

        nativeAdTemplate.render(new NativeAdTemplate.RenderCallback() {
            @Override
            public void onRenderSuccess(NativeAdTemplate nativeAdTemplate) {
                log("onRenderSuccess ");

                MaxNativeAdView nativeAdView = createNativeAdView(nativeAdTemplate);
                maxNativeAdView = nativeAdView;

                // Rendering and success need the loader, the stored ad and a container view; if
                // any is missing, for example after onFinishClearCache nulled the ad, the request
                // is reported as failed instead.
                if (nativeAdLoader != null && loadedNativeAd != null && rootView!=null) {
                    nativeAdLoader.render(nativeAdView, loadedNativeAd);
                    notifyRequestAdSuccess(price);
                }else{
                    notifyRequestAdFail("");
                }
            }

            @Override
            public void onRenderFail(String failReason) {
                log("onRenderFail ");
                notifyRequestAdFail("");
            }
        });
    }


    // 记录 出价id = 146
    private void setBidPlatformId(String name) {
        // Only the exchange network name adds report fields. Any other name leaves the map empty,
        // as cleared at request start.
        switch (name) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 146);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                break;
        }
    }

    @Override
    public double getSDKPrice() {
        // Non-positive revenue reads as no price: a revenue of -1.0 returns 0.0, while 0.35
        // returns 0.35.
        return ecpm > 0 ? ecpm : 0.0;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The view is removed only when a successful render has created one.
        if (maxNativeAdView != null) {
            if (rootView != null) {
                rootView.removeView(maxNativeAdView);
                maxNativeAdView = null;
            }
        }
        // The loaded ad is destroyed before the loader itself. The loader is destroyed even when
        // no ad was loaded, and the field keeps its value, so the next request builds a new
        // loader.
        if (nativeAdLoader != null) {
            if (loadedNativeAd != null) {
                nativeAdLoader.destroy(loadedNativeAd);
                loadedNativeAd = null;
            }
            nativeAdLoader.destroy();
        }
    }

    @Override
    public boolean startRequestAd() {
        // Only the first comma-separated value is used as the ad unit id; an empty adIdVals splits
        // into one empty element, which the isEmpty check below rejects.
        String[] mAdplatIdVal = adPlatConfig.adIdVals.split(",");
        if (mAdplatIdVal.length < 1) {
            return false;
        }
        mPid = mAdplatIdVal[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid))
            return false;

        // The context is cast to Activity, so it must be one; a finishing activity rejects the
        // request.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        if (!AppLovinSdkManager.getInstance().InitAtRequest())
            return false;

        // When the SDK is not ready, this call only starts its initialization with the max
        // mediation provider and reports the request as not started, so a later request is the one
        // that loads.
        if (!AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }


        // Reset so that getSDKPrice and the report fields do not carry the previous load's price
        // and platform while this load is pending.
        ecpm = 0.0;
        extraReportParameter.clear();
        nativeAdLoader = new MaxNativeAdLoader(mPid, ctx);

        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                // The creative id is stored through setCreativeId whenever the SDK generates one
                // for this loader's ad.
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
            }
        });

        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                log("onNativeAdLoaded MaxNativeAdView " + nativeAdView + " MaxAd " + ad);
                if (ad == null) {
                    notifyRequestAdFail("");
                } else {

                    // Revenue is stored before rendering, so getSDKPrice reflects this ad even if
                    // the render later fails; the network name decides whether the exchange report
                    // fields are added.
                    String precision = ad.getRevenuePrecision();
                    ecpm = ad.getRevenue();
                    String networkName = ad.getNetworkName();
                    log("Max auction success price " + ecpm + " network " + networkName + " getRevenuePrecision " + precision);

                    loadedNativeAd = ad;
                    setBidPlatformId(networkName);
                    renderBannerView(ecpm);
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitIdentifier, final MaxError error) {
                log(" onNativeAdLoadFailed error" + error.getMessage());
                notifyRequestAdFail("");
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                log(" onNativeAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                log( " onNativeAdExpired ");
            }

        });

        if (nativeAdLoader != null) {
            nativeAdLoader.loadAd();
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Showing needs both the loaded ad and the view built by a successful render; otherwise
        // nothing is shown or notified.
        if (ctx != null && !((Activity) ctx).isFinishing() && loadedNativeAd != null && maxNativeAdView != null) {
            notifyShowAd();
            addAdView(maxNativeAdView);
        }
    }


}
