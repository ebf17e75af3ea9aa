// Stand-in for the Amazon APS SDK: only the members this project calls.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener {

    void onAdLoaded(View view);

    void onAdFailed(View view);

    void onImpressionFired(View view);

    void onAdClicked(View view);

    void onAdClosed(View view);

    void onAdLeftApplication(View view);

    void onAdOpen(View view);
}
