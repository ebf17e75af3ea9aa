// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {

    private final float mediaContentAspectRatio;

    public MaxNativeAd(float mediaContentAspectRatio) {
        this.mediaContentAspectRatio = mediaContentAspectRatio;
    }

    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }
}
