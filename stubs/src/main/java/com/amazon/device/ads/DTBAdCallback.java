// Stand-in for the Amazon APS SDK: only the members this project calls.
package com.amazon.device.ads;

import androidx.annotation.NonNull;

public interface DTBAdCallback {

    void onFailure(@NonNull AdError adError);

    void onSuccess(@NonNull DTBAdResponse adResponse);
}
