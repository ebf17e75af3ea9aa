/*
 * Adds nothing to BaseAdsAdapter: the constructor passes its arguments straight through, so icon
 * adapters get the shared request, notify and report behavior.
 */
package com.synovan.adapters;

import android.content.Context;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;

/**
 * Base of the icon ad adapters.
 */
public abstract class BaseIconAdapter extends BaseAdsAdapter {

    public BaseIconAdapter(Context context, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }
}
