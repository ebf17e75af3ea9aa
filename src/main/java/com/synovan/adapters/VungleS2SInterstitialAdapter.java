/*
 * Vungle server-to-server bidding for an interstitial shown in the splash flow. preLoadBid needs
 * "appId,placementId". If the SDK is not yet initialised, it starts initialisation and returns
 * null for that round; otherwise it builds a BidRequest carrying a bidding token. onBidResult
 * stores the result and its payload markup and reports the price, and receiveBidResult forwards
 * the win or loss with the result's nurl and lurl. startRequestAd loads an InterstitialAd from
 * that markup, mInterstitialAdListener maps its events to notifications, and startShowAd plays the
 * ad on the UI thread only when isLoaded holds.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

import app.AppEnvironment;
import bid.BidRequest;
import bid.BidResult;
import utils.LogUtil;
import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;
import utils.PriceFormatUtil;

public class VungleS2SInterstitialAdapter extends BaseSplashAdapter {

    private static final String TAG = "------Vungle S2S HotSplashAdapter ";
    public static final int ADPLAT_S2S_ID = 790;

    private InterstitialAd mInterstitialAd;
    private BidResult resultBidder;
    private String placementId = null;
    private String adMarkup;

    public VungleS2SInterstitialAdapter(ViewGroup viewGroup, Context context, AdzConfig adRequestConfig, AdPlatConfig2 adPlatConfig2, AdapterListener adapterListener) {
        super(viewGroup, context, adRequestConfig, adPlatConfig2, adapterListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        // An ad counts as loaded only when it exists and the SDK also reports it can play.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload is the ad markup that startRequestAd later passes to load().
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length < 2) {
            return null;
        }

        placementId = ids[1];

        // The first call before initialisation only starts the SDK, so bidding begins on a later
        // preLoadBid once init has finished.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, ids[0], null);
            log(" vungle s2s not init");
            return null;
        }

        // The token is taken with the application context, not the Activity held in ctx.
        String token = VungleAds.getBiddingToken(AppEnvironment.getContext().getApplicationContext());

        BidRequest bidRequest = new BidRequest();
        // The app ID, placement, the codes formatted by PriceFormatUtil, the token and the slot's
        // adz code and type all go into one chained request.
        bidRequest.setAppId(ids[0]).setPlacementId(placementId).setPlatId(
                        PriceFormatUtil.formatCode(7))
                .setAdzTag(PriceFormatUtil.formatCode(adPlatConfig.platId)).setInstl(1)
                .setToken(token).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);


        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String currency, Map<String, Object> ext) {
        super.receiveBidResult(isWin, price, currency, ext);
        // Without a stored bid result there are no nurl or lurl values, so no winner notification
        // is sent.
        if(resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, currency);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log("\u5e7f\u544a\u5f00\u59cb  placementId:" + placementId);
        // Uses the placementId from the last preLoadBid and the adMarkup from onBidResult, so both
        // must have run before a request.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());

        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // isLoaded is checked again on the UI thread, so play is skipped if the ad cannot
                // play by then.
                if(isLoaded()) mInterstitialAd.play(ctx);
            }
        });
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay:" + vungleError.getErrorMessage());
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            // A play failure also reports a close, so the flow ends the same way as after onAdEnd.
            notifyCloseAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded");

            // The null guard falls back to an empty creative ID.
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }
    };

}
