package com.synovan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;

/**
 * Base of the splash adapters. Their ads show full screen, so the container is not kept.
 */
public abstract class BaseSplashAdapter extends BaseAdsAdapter {

    public BaseSplashAdapter(ViewGroup container, Context context, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }
}
