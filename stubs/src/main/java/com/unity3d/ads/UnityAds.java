// Stand-in for the Unity Ads SDK: only the members this project calls.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    public enum UnityAdsLoadError {
        INVALID_ARGUMENT,
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY,
        INTERNAL_ERROR
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED,
        SKIPPED
    }

    /** Placements filled and not shown yet. */
    static final Set<String> loadedPlacements = new HashSet<>();

    private UnityAds() {
    }

    /** Posts onInitializationComplete, or onInitializationFailed when the knob's failNextInit is set. */
    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        final boolean fail = StubKnob.failNextInit;
        StubKnob.failNextInit = false;
        post(() -> {
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onInitializationFailed(UnityAdsInitializationError.INTERNAL_ERROR, "init failed");
            } else {
                listener.onInitializationComplete();
            }
        });
    }

    /** Posts onUnityAdsAdLoaded, or onUnityAdsFailedToLoad for an empty id or the knob's failNextLoad. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        final boolean knobFail = StubKnob.failNextLoad;
        StubKnob.failNextLoad = false;
        final boolean empty = TextUtils.isEmpty(placementId);
        post(() -> {
            if (empty || knobFail) {
                if (listener != null) {
                    listener.onUnityAdsFailedToLoad(placementId,
                            empty ? UnityAdsLoadError.INVALID_ARGUMENT : UnityAdsLoadError.NO_FILL,
                            empty ? "placement id is empty" : "no fill");
                }
                return;
            }
            loadedPlacements.add(placementId);
            if (listener != null) {
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /**
     * Posts onUnityAdsShowStart then onUnityAdsShowComplete (SKIPPED when the knob's skipNextShow is
     * set), or onUnityAdsShowFailure when the placement is not loaded or the knob's failNextShow is set.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        // The activity is ignored and nothing is displayed; start and complete are posted back to
        // back, with no user watching.
        final boolean knobFail = StubKnob.failNextShow;
        StubKnob.failNextShow = false;
        final boolean skip = StubKnob.skipNextShow;
        StubKnob.skipNextShow = false;
        final boolean notReady = !loadedPlacements.remove(placementId);
        if (notReady || knobFail) {
            post(() -> {
                if (listener != null) {
                    listener.onUnityAdsShowFailure(placementId,
                            notReady ? UnityAdsShowError.NOT_READY : UnityAdsShowError.INTERNAL_ERROR,
                            notReady ? "placement is not ready" : "show failed");
                }
            });
            return;
        }
        StubKnob.shown(() -> post(() -> {
            if (listener != null) {
                listener.onUnityAdsShowClick(placementId);
            }
        }));
        post(() -> {
            if (listener != null) {
                listener.onUnityAdsShowStart(placementId);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onUnityAdsShowComplete(placementId,
                        skip ? UnityAdsShowCompletionState.SKIPPED : UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
