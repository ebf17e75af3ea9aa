// Stand-in for the Fyber Marketplace SDK: the knob tests use to steer the stand-in.
package com.fyber.inneractive.sdk.external;

public final class StubKnob {

    /** Consumed by the next initialize: it reports FyberInitStatus.FAILED. */
    public static boolean failNextInit;

    private StubKnob() {
    }

    /** Back to defaults; also forgets the recorded GDPR consent and COPPA calls. */
    public static void reset() {
        failNextInit = false;
        InneractiveAdManager.gdprConsent = null;
        InneractiveAdManager.coppaCalls = 0;
    }
}
