// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/** One filled ad; its values are fixed when the fill is made. */
public class MaxAd {

    private final String adUnitId;
    private final String networkName;
    private final String networkPlacement;
    private final double revenue;
    private final String revenuePrecision;
    private final String creativeId;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, String networkName, String networkPlacement, double revenue,
                 String revenuePrecision, String creativeId, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.networkPlacement = networkPlacement;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
        this.creativeId = creativeId;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** Null unless the ad came from a MaxNativeAdLoader. */
    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
