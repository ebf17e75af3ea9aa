// Stand-in for the Chartboost SDK: the knob tests use to steer the stand-in.
package com.chartboost.sdk;

public final class StubKnob {

    /** Consumed by the next startWithAppId: it reports a StartError. */
    public static boolean failNextInit;

    private StubKnob() {
    }

    /** Back to defaults; also forgets recorded consents and the logging level. */
    public static void reset() {
        failNextInit = false;
        Chartboost.dataUseConsents.clear();
        Chartboost.loggingLevel = null;
    }
}
