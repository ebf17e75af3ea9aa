// Stand-in for the Chartboost SDK: only the members this project calls.
package com.chartboost.sdk.callbacks;

import androidx.annotation.Nullable;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    void onStartCompleted(@Nullable StartError startError);
}
