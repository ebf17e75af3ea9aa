/*
 * Attaches Amazon ad bids to ad requests from two mediation stacks. For AdMob, addAmazonBundle
 * builds an Amazon extras bundle for the slot and adds it to the AdRequest.Builder before the
 * request is built. For Max, each of the three addMax methods starts an asynchronous Amazon bid,
 * and when Amazon answers it stores the response or error, plus the slot id, as local extra
 * parameters on the given Max ad object. Every public method reads a comma-separated amazonIds
 * string from AdzConfig and returns at once when it is empty. Otherwise it initialises the Amazon
 * SDK with the first entry and uses the second as the slot id; the singleton keeps no state of its
 * own.
 */
package com.synovan.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.admob_adapter.APSAdMobCustomVideoEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdRequest;

import config.AdzConfig;
import utils.LogUtil;

public class AmazonManager {
    private static final String TAG = "AmazonManager  ";

    private static AmazonManager instance;

    private AmazonManager() {
    }

    /**
     * Creates the single shared instance on first use and locks only while it is still null; the
     * second null check stops two threads that both passed the first check from each creating an
     * instance.
     */
    public static AmazonManager getInstance() {
        if (instance == null) {
            synchronized (AmazonManager.class) {
                if (instance == null) {
                    instance = new AmazonManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "---" + msg);
    }

    /**
     * admob 参与amazon的bundle设置
     */
    public void addAmazonBundle(Context ctx, AdzConfig data, AdRequest.Builder builder, String unionId) {
        if (TextUtils.isEmpty(data.amazonIds)) {
            return;
        }
        // Entry 0 goes to initSDK and entry 1 is the slot id, so "a,b" gives app id a and slot b;
        // each branch below reads entry 1, so with only one entry it throws
        // ArrayIndexOutOfBoundsException.
        String[] amazonIds = data.amazonIds.split(",");
        /**初始化Amazon SDK*/
        AmazonSdkManager.getInstance().initSDK(ctx, amazonIds[0], null);
        // Only adzType 0, 1 and 4 add a bundle; any other value leaves the builder unchanged,
        // although the SDK has already been initialised above.
        int adzType = data.adzType;
        if (adzType == 0) {/**设置banner的bundle*/
            log(" addAmazonBundle amazonIds: " + amazonIds[1]);
            // The banner bundle is fixed at 320 by 50, and every bundle also carries the union id
            // under the key admobUnionId.
            Bundle bannerBundle = DTBAdUtil.createAdMobBannerRequestBundle(amazonIds[1], 320, 50);
            bannerBundle.putString("admobUnionId", unionId);
            builder.addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, bannerBundle);
        } else if (adzType == 1) {/**设置inter的bundle*/
            log(" addAmazonBundle amazonIds: " + amazonIds[1]);
            Bundle interBundle = DTBAdUtil.createAdMobInterstitialRequestBundle(amazonIds[1]);
            interBundle.putString("admobUnionId", unionId);
            builder.addCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class, interBundle);
        } else if (adzType == 4) {/**设置rewarded的bundle*/
            log(" addAmazonBundle amazonIds: " + amazonIds[1]);
            Bundle videoBundle = DTBAdUtil.createAdMobInterstitialRequestBundle(amazonIds[1]);
            videoBundle.putString("admobUnionId", unionId);
            builder.addNetworkExtrasBundle(APSAdMobCustomVideoEvent.class, videoBundle);
        }
    }

    /**
     * Max 中banner参与amazon的设置
     */
    public void addMaxAmazonBanner(Context ctx, AdzConfig data, final MaxAdView bannerAdView) {
        if (TextUtils.isEmpty(data.amazonIds)) {
            return;
        }
        final String[] amazonIds = data.amazonIds.split(",");
        // Marks the Amazon SDK manager for Max mediation before initialising it; the same two
        // calls open each Max method.
        AmazonSdkManager.getInstance().setMaxMediation();
        AmazonSdkManager.getInstance().initSDK(ctx, amazonIds[0], null);

        // The Amazon size is taken from Max's own banner format, so the bid is for the same
        // dimensions as the Max banner.
        AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
        log(" Banner passAmazonExtraParameterIntoBanner rawSize: " + size.toString());
        DTBAdSize adSize = new DTBAdSize(size.getWidth(), size.getHeight(), amazonIds[1]);
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(adSize);
        // loadAd returns at once and the callback runs later, so the extras are set on the view
        // only after Amazon answers.
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(@NonNull DTBAdResponse adResponse) {
                log(" Banner passAmazonExtraParameterIntoBanner onSuccess: ");
                if (adResponse != null) {
                    bannerAdView.setLocalExtraParameter("amazon_ad_response", adResponse);
                }
                // The slot id is set on both success and failure, so once Amazon has answered the
                // view carries it alongside either amazon_ad_response or amazon_ad_error.
                bannerAdView.setLocalExtraParameter("amazon_ad_banner_slotid", amazonIds[1]);
            }

            @Override
            public void onFailure(@NonNull AdError amazonAdError) {
                if (amazonAdError != null) {
                    log(" Banner passAmazonExtraParameterIntoBanner onFailure: " + amazonAdError.getMessage());
                    bannerAdView.setLocalExtraParameter("amazon_ad_error", amazonAdError);
                }

                bannerAdView.setLocalExtraParameter("amazon_ad_banner_slotid", amazonIds[1]);
            }
        });
    }

    /**
     * max 中 inter 参与amazon的设置
     */
    public void addMaxAmazonInterstitial(Context ctx, AdzConfig data, final MaxInterstitialAd interstitialAd) {
        if (TextUtils.isEmpty(data.amazonIds)) {
            return;
        }
        final String[] amazonIds = data.amazonIds.split(",");
        AmazonSdkManager.getInstance().setMaxMediation();
        AmazonSdkManager.getInstance().initSDK(ctx, amazonIds[0], null);

        final DTBAdRequest loader = new DTBAdRequest();

        // Interstitial bids use Amazon's interstitial size type instead of explicit dimensions.
        DTBAdSize adSize = new DTBAdSize.DTBInterstitialAdSize(amazonIds[1]);
        loader.setSizes(adSize);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(@NonNull DTBAdResponse adResponse) {
                log(" Inter passAmazonExtraParameterIntoInter onSuccess: ");
                if (adResponse != null) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", adResponse);
                }
                // Set on both paths, as in the banner method, but under the interstitial key.
                interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", amazonIds[1]);
            }

            @Override
            public void onFailure(@NonNull AdError amazonAdError) {
                if (amazonAdError != null) {
                    log(" Inter passAmazonExtraParameterIntoInter onFailure: " + amazonAdError.getMessage());
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", amazonAdError);
                }
                interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", amazonIds[1]);
            }
        });
    }

    /**
     * max 中 rewarded 参与amazon的设置
     */
    public void addMaxAmazonVideo(Context ctx, AdzConfig data, final MaxRewardedAd rewardedAd) {
        if (TextUtils.isEmpty(data.amazonIds)) {
            return;
        }
        final String[] amazonIds = data.amazonIds.split(",");
        AmazonSdkManager.getInstance().setMaxMediation();
        AmazonSdkManager.getInstance().initSDK(ctx, amazonIds[0], null);

        final DTBAdRequest loader = new DTBAdRequest();

        // Rewarded bids ask for a 320 by 480 video slot.
        DTBAdSize adSize = new DTBAdSize.DTBVideo(320, 480, amazonIds[1]);
        loader.setSizes(adSize);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(@NonNull final DTBAdResponse adResponse) {
                log(" Video passAmazonExtraParameterIntoVideo onSuccess: ");
                if (adResponse != null) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_response", adResponse);
                }
                rewardedAd.setLocalExtraParameter("amazon_ad_video_slotid", amazonIds[1]);
            }

            @Override
            public void onFailure(@NonNull final AdError adError) {
                if (adError != null) {
                    log(" Video passAmazonExtraParameterIntoVideo onFailure: " + adError.getMessage());
                    rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                }
                // Set on failure too, so the rewarded ad receives the slot id whichever way Amazon
                // answers.
                rewardedAd.setLocalExtraParameter("amazon_ad_video_slotid", amazonIds[1]);
            }
        });
    }


}
