// Stand-in for the Google Mobile Ads SDK: only the members this project calls.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StubKnob;

/** Callbacks are posted to the main looper; the content callback is read when they run. */
public class AppOpenAd {

    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;

    private AppOpenAd(String responseId) {
        responseInfo = new ResponseInfo(responseId);
    }

    /** Posts onAdLoaded with a new ad, or onAdFailedToLoad (empty id, failNextLoad). */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        // The context, request and orientation are ignored here, and only the knob decides the
        // outcome, whereas the Google Mobile Ads SDK sends the request, with its extras, to fetch
        // a real ad.
        boolean fail = StubKnob.failNextLoad;
        StubKnob.failNextLoad = false;
        if (TextUtils.isEmpty(adUnitId) || fail) {
            LoadAdError error = fail ? new LoadAdError(3, "No fill") : new LoadAdError(1, "Invalid ad unit id");
            StubKnob.post(() -> loadCallback.onAdFailedToLoad(error));
            return;
        }
        AppOpenAd ad = new AppOpenAd(StubKnob.creativeId);
        StubKnob.post(() -> loadCallback.onAdLoaded(ad));
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Posts onAdShowedFullScreenContent, or onAdFailedToShowFullScreenContent (failNextShow). */
    public void show(Activity activity) {
        // The activity is ignored in this stub, unlike Google Mobile Ads, which presents the ad on
        // top of the given activity.
        boolean fail = StubKnob.failNextShow;
        StubKnob.failNextShow = false;
        if (fail) {
            AdError error = new AdError(1, "Failed to show");
            StubKnob.post(() -> {
                FullScreenContentCallback c = fullScreenContentCallback;
                if (c != null) {
                    c.onAdFailedToShowFullScreenContent(error);
                }
            });
            return;
        }
        StubKnob.setShown(() -> {
            FullScreenContentCallback c = fullScreenContentCallback;
            if (c != null) {
                c.onAdClicked();
            }
        }, () -> {
            FullScreenContentCallback c = fullScreenContentCallback;
            if (c != null) {
                c.onAdDismissedFullScreenContent();
            }
        });
        StubKnob.post(() -> {
            FullScreenContentCallback c = fullScreenContentCallback;
            if (c != null) {
                c.onAdShowedFullScreenContent();
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(@NonNull AppOpenAd ad) {
        }

        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        }
    }
}
