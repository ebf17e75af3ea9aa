// Stand-in for the Chartboost SDK: only the members this project calls.
package com.chartboost.sdk.privacy.model;

public class COPPA extends DataUseConsent {

    private final boolean value;

    public COPPA(boolean isChildDirected) {
        this.value = isChildDirected;
    }

    public boolean getValue() {
        return value;
    }
}
