/*
 * Adds a root view for banner views to the shared adapter base, plus two flags that subclasses set
 * when the SDK reports a show or revenue. The defaults make a banner not pre-bid and always
 * showable, and its delayed revenue report does nothing.
 */
package com.synovan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;

/**
 * Base of the banner adapters: the view the banner goes into, and whether the SDK has reported
 * the show and the revenue.
 */
public abstract class BannerAdapterBase extends BaseAdsAdapter {

    protected ViewGroup rootView;
    /**
     * Volatile, so a flag set on one thread is seen by readers on other threads.
     */
    private volatile boolean sdkShowCallback = false;
    private volatile boolean sdkRevenueCallback = false;

    public BannerAdapterBase(ViewGroup rootView, Context context, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
        this.rootView = rootView;
    }

    public boolean isPreLoadBid() {
        return false;
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }

    /**
     * Reports revenue that waited for the show; nothing by default.
     */
    public void reportJhAdvPrice() {
    }

    protected void addAdView(View view) {
        addAdView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void addAdView(View view, ViewGroup.LayoutParams params) {
        // A null root or view makes this do nothing.
        if (rootView == null || view == null) {
            return;
        }
        // A view still attached elsewhere is detached first, because ViewGroup.addView rejects a
        // child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.addView(view, params);
    }

    public boolean isSdkShowCallback() {
        return sdkShowCallback;
    }

    public void setSdkShowCallback(boolean sdkShowCallback) {
        this.sdkShowCallback = sdkShowCallback;
    }

    public boolean isSdkRevenueCallback() {
        return sdkRevenueCallback;
    }

    public void setSdkRevenueCallback(boolean sdkRevenueCallback) {
        this.sdkRevenueCallback = sdkRevenueCallback;
    }
}
