// Stand-in for the Google Mobile Ads SDK: only the members this project calls.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Keeps the extras bundles it was built with, readable by class key. */
public class AdRequest {

    private final Map<Class<?>, Bundle> customEventExtras;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        customEventExtras = new HashMap<>(builder.customEventExtras);
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    /** The bundle added with addCustomEventExtrasBundle for this class, or null. */
    public Bundle getCustomEventExtrasBundle(Class<?> adapterClass) {
        return customEventExtras.get(adapterClass);
    }

    /** The bundle added with addNetworkExtrasBundle for this class, or null. */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {

        private final Map<Class<?>, Bundle> customEventExtras = new HashMap<>();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle extras) {
            customEventExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
