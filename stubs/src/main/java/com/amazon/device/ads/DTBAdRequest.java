// Stand-in for the Amazon APS SDK: only the members this project calls.
package com.amazon.device.ads;

import android.text.TextUtils;

/**
 * loadAd posts onSuccess with a response built from StubKnob's values, or onFailure when
 * failNextLoad is set or no size with a non-empty slot was given.
 */
public class DTBAdRequest {

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes == null ? new DTBAdSize[0] : sizes.clone();
    }

    public void loadAd(DTBAdCallback callback) {
        boolean fail = StubKnob.failNextLoad;
        StubKnob.failNextLoad = false;
        boolean hasSlot = false;
        for (DTBAdSize size : sizes) {
            if (size != null && !TextUtils.isEmpty(size.slotUUID)) {
                hasSlot = true;
            }
        }
        if (fail || !hasSlot) {
            AdError error = fail ? new AdError(1, "No fill") : new AdError(2, "No slot");
            StubKnob.post(() -> callback.onFailure(error));
            return;
        }
        DTBAdResponse response = new DTBAdResponse(StubKnob.creativeId, StubKnob.pricePoint, StubKnob.bidInfo);
        StubKnob.post(() -> callback.onSuccess(response));
    }
}
