// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.StubKnob;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per ad unit id (kept in StubKnob.rewardedAds). Loads and shows as FullscreenAd; a
 * show also posts onRewardedVideoStarted, onRewardedVideoCompleted and onUserRewarded.
 */
public class MaxRewardedAd extends FullscreenAd {

    /** Everything passed to setLocalExtraParameter, readable by tests. */
    public final Map<String, Object> localExtraParameters = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (StubKnob.rewardedAds) {
            return StubKnob.rewardedAds.computeIfAbsent(adUnitId, MaxRewardedAd::new);
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    @Override
    void onShown(MaxAd shown) {
        deliver(l -> ((MaxRewardedAdListener) l).onRewardedVideoStarted(shown));
        deliver(l -> ((MaxRewardedAdListener) l).onRewardedVideoCompleted(shown));
        deliver(l -> ((MaxRewardedAdListener) l).onUserRewarded(shown, new MaxReward()));
    }
}
