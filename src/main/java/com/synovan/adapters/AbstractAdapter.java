/*
 * Declares an abstract subclass of BaseInterstitialAdapter that adds no behaviour and only passes
 * its four constructor arguments to the parent.
 */
package com.synovan.adapters;

import android.content.Context;

import config.AdzConfig;
import config.AdPlatConfig2;
import listener.AdapterListener;

public abstract class AbstractAdapter extends BaseInterstitialAdapter {

    public AbstractAdapter(Context context, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

}
