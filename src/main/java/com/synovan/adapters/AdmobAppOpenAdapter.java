/*
 * Loads an AdMob app-open ad for a splash slot and shows it as soon as it loads. startRequestAd
 * checks the Activity and takes the first comma-separated ID as mPid. loadAd then starts
 * AppOpenAd.load on the UI thread with appOpenAdLoadCallback. On success that callback records the
 * creative ID, attaches fullScreenContentCallback, reports success and calls startShowAd;
 * full-screen events then become click, close, show or show-error notifications. Load results that
 * arrive after isTimeOut is set, or once the Activity is finishing, are dropped.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import utils.LogUtil;
import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;

public class AdmobAppOpenAdapter extends BaseSplashAdapter {
    private static final String TAG = "------Admob Splash ";
    private AppOpenAd mAppOpenAd;
    public static final int ADPLAT_ID = 108;
    private String mPid;

    public AdmobAppOpenAdapter(ViewGroup container, Context context, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener listener) {
        super(container, context, adzConfig, adPlatConfig, listener);
    }

    private void loadAd() {
        AdRequest request = new AdRequest.Builder().build();
        // The orientation is read on the calling thread before the load is posted, and both casts
        // require ctx to be an Activity.
        int orientation = OrientationUtil.getOrientation((Activity) ctx);
        // Clears any earlier ad, so until the callback runs mAppOpenAd holds nothing from a
        // previous request.
        mAppOpenAd = null;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the Runnable because the Activity can finish or ctx can be
                // cleared between posting and running.
                if (null != ctx && !((Activity) ctx).isFinishing())
                    AppOpenAd.load(ctx, mPid, request, orientation, appOpenAdLoadCallback);
            }
        });

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        mAppOpenAd = null;
        // With ctx null, startRequestAd returns false and both load callbacks return early.
        ctx = null;
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (null == ctx || ((Activity) ctx).isFinishing())
            return false;

        log("\u5e7f\u544a\u5f00\u59cb");

        // For adIdVals "abc,def", mPid becomes "abc". A string made only of commas splits to an
        // empty array and returns false here; for ",def", ids[0] is "" and the isEmpty check below
        // rejects it.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length < 1) {
            return false;
        }

        mPid = ids[0];

        log("pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) return false;

        // Returning true means a load was started; the outcome arrives later through
        // appOpenAdLoadCallback.
        loadAd();

        return true;
    }


    @Override
    public void startShowAd() {
        // Reached from onAdLoaded after mAppOpenAd has been set and its full-screen callback
        // attached.
        mAppOpenAd.show((Activity) ctx);
    }

    /**
     * Receives the result of loading the app open ad
     */
    public AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Once the request has timed out, a late result reports neither success nor failure.
            if (true == isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing())
                return;

            log("onAdFailedToLoad errorCode: " + loadAdError.getCode() + " errorMsg: " + loadAdError.getMessage());
            mAppOpenAd = null;

            notifyRequestAdFail(loadAdError.getMessage());

        }

        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            if (true == isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing())
                return;
            mAppOpenAd = appOpenAd;

            if (mAppOpenAd != null) {
                // The response ID of the load is what gets recorded as the creative ID.
                String creativeId = mAppOpenAd.getResponseInfo().getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            if (mAppOpenAd != null) {
                // The callback is attached before show() so that the show, click and dismiss
                // events reach the notify methods.
                mAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                log("onAdLoaded ");
                notifyRequestAdSuccess();
                // Success is reported first, then the ad is shown immediately with no separate
                // show step from the caller.
                startShowAd();
            } else {
                notifyRequestAdFail("");
            }
        }
    };

    /**
     * Receives the click, dismiss, show and show-failure events of the full-screen ad
     */
    public FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            log("onAdDismissedFullScreenContent");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            log("onAdFailedToShowFullScreenContent adError : " + adError.getCode() + " " + adError.getMessage());
            // The SDK error code and message are passed through unchanged.
            notifyShowAdError(adError.getCode(), adError.getMessage());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            log("onAdShowedFullScreenContent");
            notifyShowAd();
        }
    };

}
