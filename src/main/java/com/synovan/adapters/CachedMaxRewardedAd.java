package com.synovan.adapters;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * A MAX interstitial or rewarded ad parked in MaxAdCache by a request that timed out. Once parked
 * it listens to the ad itself, so it learns when the ad loads, and passes its creative id on to the
 * request that takes it over.
 */
public class CachedMaxRewardedAd implements MaxAdReviewListener {

    private final String cacheKey;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private volatile boolean isLoadAds = false;
    private MaxAd adInfo;
    private String creativeId;
    private long startRotaRequestTime;
    private MaxAdReviewListener maxAdReviewListener;

    private final MaxRewardedAdListener loadListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            adInfo = ad;
            isLoadAds = true;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // A parked ad that failed can't be taken over.
            MaxAdCache.removeMaxAds(cacheKey);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
        }
    };

    public CachedMaxRewardedAd(String cacheKey, MaxInterstitialAd interstitialAd) {
        this.cacheKey = cacheKey;
        this.interstitialAd = interstitialAd;
    }

    public CachedMaxRewardedAd(String cacheKey, MaxRewardedAd rewardedAd) {
        this.cacheKey = cacheKey;
        this.rewardedAd = rewardedAd;
    }

    /**
     * Called once the ad is parked: from then on this entry, not the timed-out request, hears it.
     */
    void listenToAd() {
        if (interstitialAd != null) {
            interstitialAd.setListener(loadListener);
        } else {
            rewardedAd.setListener(loadListener);
        }
    }

    @Override
    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
        this.creativeId = creativeId;
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, maxAd);
        }
    }

    /**
     * An ad that loaded before it was parked can't learn it loaded, so it is not worth parking.
     */
    public boolean isStillLoading() {
        return interstitialAd != null ? !interstitialAd.isReady() : !rewardedAd.isReady();
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }
}
