/*
 * Defaults for the interstitial and video adapters that subclasses may override: a show timeout of
 * 0, user value group reporting on, and no C2S instance request under way. It also flags an
 * interstitial that fills a rewarded zone, and reports a user value group price as one event.
 */
package com.synovan.adapters;

import android.content.Context;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;

/**
 * Base of the interstitial and video adapters.
 */
public abstract class BaseInterstitialAdapter extends BaseAdsAdapter {

    public BaseInterstitialAdapter(Context context, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    public int getShowOutTime() {
        return 0;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    /**
     * An interstitial that fills a rewarded video zone (adzType 4).
     */
    public boolean isIntToVideo() {
        return adzConfig.adzType == 4;
    }

    public void saveUserValueGroupPrice(double price) {
        report("userValueGroupPrice", params("userValuePrice", price));
    }
}
