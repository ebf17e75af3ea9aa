// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.mediation;

import androidx.annotation.NonNull;

public interface MaxAdReviewListener {

    void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad);
}
