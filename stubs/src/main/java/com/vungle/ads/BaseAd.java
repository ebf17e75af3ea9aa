// Stand-in for the Vungle SDK: only the members this project calls.
package com.vungle.ads;

public abstract class BaseAd {

    String creativeId;

    BaseAd() {
    }

    public String getCreativeId() {
        return creativeId;
    }
}
