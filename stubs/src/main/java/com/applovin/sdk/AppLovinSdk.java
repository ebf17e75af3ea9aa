// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One instance per process; StubKnob.reset() drops it. Init always succeeds. */
public class AppLovinSdk {

    static AppLovinSdk instance;

    private String mediationProvider;
    private List<String> adUnitIds = Collections.emptyList();
    private boolean initialized;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    /**
     * Records the ad unit ids at once, then posts: isInitialized() becomes true and
     * listener.onSdkInitialized() runs (a null listener is allowed).
     */
    public void initializeSdk(List<String> adUnitIds, SdkInitializationListener listener) {
        this.adUnitIds = adUnitIds == null ? Collections.emptyList() : new ArrayList<>(adUnitIds);
        StubKnob.post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized();
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The ad unit ids of the last initializeSdk call (empty before any). */
    public List<String> getAdUnitIds() {
        return Collections.unmodifiableList(adUnitIds);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }
}
