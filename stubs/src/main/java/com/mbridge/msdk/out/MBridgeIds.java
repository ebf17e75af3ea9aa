// Stand-in for the Mintegral SDK: only the members this project calls.
package com.mbridge.msdk.out;

public class MBridgeIds {

    private final String unitId;

    public MBridgeIds(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
