package com.synovan.adapters;

import java.util.HashMap;
import java.util.Map;

/**
 * MAX ads parked by a request that timed out, under "<pid>_<adz key>" (interstitial) or the pid
 * (rewarded), for the next request with the same key to take over.
 */
public class MaxAdCache {
    private static final Map<String, CachedMaxRewardedAd> maxAds = new HashMap<>();

    public static synchronized CachedMaxRewardedAd getMaxAds(String key) {
        return maxAds.get(key);
    }

    /**
     * Parks only an ad that is still loading.
     */
    public static synchronized void putMaxAds(String key, CachedMaxRewardedAd ad) {
        if (ad.isStillLoading()) {
            ad.listenToAd();
            maxAds.put(key, ad);
        }
    }

    public static synchronized void removeMaxAds(String key) {
        maxAds.remove(key);
    }
}
