// Stand-in for the Amazon APS SDK: only the members this project calls.
package com.amazon.device.ads;

import android.os.Bundle;

/** Bundles carry "slot" (String) and, for banners, "width" and "height" (int). */
public class DTBAdUtil {

    private DTBAdUtil() {
    }

    public static Bundle createAdMobBannerRequestBundle(String slotUUID, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putString("slot", slotUUID);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        return bundle;
    }

    public static Bundle createAdMobInterstitialRequestBundle(String slotUUID) {
        Bundle bundle = new Bundle();
        bundle.putString("slot", slotUUID);
        return bundle;
    }
}
