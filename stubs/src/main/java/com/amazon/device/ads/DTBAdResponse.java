// Stand-in for the Amazon APS SDK: only the members this project calls.
package com.amazon.device.ads;

/** A bid; SDKUtilities reads its price point and bid info. */
public class DTBAdResponse {

    private final String crid;
    final String pricePoint;
    final String bidInfo;

    public DTBAdResponse(String crid, String pricePoint, String bidInfo) {
        this.crid = crid;
        this.pricePoint = pricePoint;
        this.bidInfo = bidInfo;
    }

    public String getCrid() {
        return crid;
    }
}
