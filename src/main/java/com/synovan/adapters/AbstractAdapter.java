package com.synovan.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.AdsLogger;

/**
 * Adds no behaviour; it only passes constructor arguments to BaseInterstitialAdapter.
 */
public abstract class AbstractAdapter extends BaseInterstitialAdapter {

    public AbstractAdapter(Context context, AdPlatConfig adPlatConfig, AdPlatConfig2 adzConfig, AdsLogger adsLogger) {
        super(context, adPlatConfig, adzConfig, adsLogger);
    }

}
