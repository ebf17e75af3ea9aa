// Stand-in for the InMobi SDK: only the members this project calls.
package com.inmobi.ads;

public class AdMetaInfo {

    private final String creativeId;

    AdMetaInfo(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeID() {
        return creativeId;
    }
}
