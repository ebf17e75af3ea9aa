/*
 * Runs an Amazon client-side bid for a 320x50 banner and then renders the winning creative.
 * preLoadBid initialises the Amazon SDK with ids[0] and requests a bid for slot ids[1]. On success
 * it converts the price point to a price, keeps bidInfo and reports the price; on failure it
 * reports 0.0. startRequestAd builds a DTBAdView on the UI thread and fetches with the stored
 * bidInfo, so a successful bid must come first. listener maps the view's events to load, show,
 * click and close notifications. startShowAd places the view centred in rootView, and onPause,
 * onResume and onFinishClearCache pass the host lifecycle on to it.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;

import bid.BidRequest;
import utils.LogUtil;
import config.AdzConfig;
import config.AdPlatConfig2;
import listener.AdapterListener;
import utils.DisplayUtil;

public class AmazonC2SBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_C2S_ID = 872;

    private DTBAdView adView;
    private String bidInfo;

    public AmazonC2SBannerAdapter(ViewGroup parentView, Context ctx, AdzConfig adLoadParams, AdPlatConfig2 adPlatConfig2, AdapterListener eventListener) {
        super(parentView, ctx, adLoadParams, adPlatConfig2, eventListener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Amazon C2S banner ";
        LogUtil.LogDByDebug(tag + '-' + msg);
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(adView != null) {
            // Destroying the view releases it, and nulling it makes the pause, resume and show
            // paths skip it.
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onPause() {
        log(" onPause");
        if(adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void onResume() {
        log(" onResume");
        if(adView != null) {
            adView.onResume();
        }
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String[] ids = adPlatConfig.adIdVals.split(",");

        // Both the app ID and the slot ID are needed; for "appKey" alone the bid is skipped and
        // null is returned.
        if (ids.length < 2) {
            return null;
        }
        String slotId = ids[1];

        AmazonSdkManager.getInstance().initSDK(ctx, ids[0], null);

        DTBAdRequest adRequest = new DTBAdRequest();
        // The requested 320x50 size matches the 320x50 dp layout used in startShowAd.
        adRequest.setSizes(new DTBAdSize(320, 50, slotId));
        adRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is reported as a price of 0.0 instead of leaving the bid without an
                // answer.
                notifyBidPrice(0.0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);
                double priceCent = AmazonSdkManager.getPrice(pricePoint);
                // For example, if getPrice returns 1500, the reported price is 1.5.
                double price = priceCent / 1000.0;
                // Kept for startRequestAd, which passes it to fetchAd to load this bid's creative.
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                String creativeId = dtbAdResponse.getCrid();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyBidPrice(price);
            }
        });

        // The returned request is empty; the actual price arrives later through notifyBidPrice in
        // the callback above.
        return new BidRequest();
    }

    /**
     * Given to each DTBAdView created in startRequestAd. onAdLeftApplication and onAdOpen only log
     * and send no notification.
     */
    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener(){

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            notifyRequestAdFail("");
        }

        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onImpressionFired(View view) {
            log(" onImpressionFired ");
            notifyShowAd();
        }

        @Override
        public void onAdClicked(View view) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }
    };

    @Override
    public boolean startRequestAd() {

        log(" startRequestAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // A view is created for each request and fetches the creative described by the
                // bidInfo from the latest successful bid.
                adView = new DTBAdView(ctx, listener);
                adView.fetchAd(bidInfo);
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                if(rootView != null && adView != null) {
                    // Clearing the container first leaves only this banner inside rootView.
                    rootView.removeAllViews();
                    // Converting dp to pixels keeps the slot at 320x50 dp on any screen density.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                            (DisplayUtil.dpToPx(ctx, 320.0F), DisplayUtil.dpToPx(ctx, 50.0F));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.addView(adView, layoutParams);
                }
            }
        });
    }

}
