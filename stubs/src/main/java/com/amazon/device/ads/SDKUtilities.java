// Stand-in for the Amazon APS SDK: only the members this project calls.
package com.amazon.device.ads;

public class SDKUtilities {

    private SDKUtilities() {
    }

    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response.bidInfo;
    }
}
