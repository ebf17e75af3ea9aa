// Stand-in for the Chartboost SDK: only the members this project calls.
package com.chartboost.sdk.privacy.model;

public class GDPR extends DataUseConsent {

    public enum GDPR_CONSENT {
        BEHAVIORAL,
        NON_BEHAVIORAL
    }

    private final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }

    public GDPR_CONSENT getConsent() {
        return consent;
    }
}
