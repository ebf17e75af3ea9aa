/*
 * Requests and shows a Mintegral interstitial video. startRequestAd reads the unit id from the
 * third comma-separated config value and starts SDK init; on success, load runs on the UI thread
 * and reuses the handler when the unit id is unchanged. If that handler is already ready, load
 * reports success at once; otherwise it starts a load whose result reaches the shared listener.
 * startShowAd shows a ready handler, and canReportVideoComplete, set when the ad shows, decides
 * whether a close also counts as completed and rewarded.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;
import utils.LogUtil;

public class MintegralInterstitialVideoAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 241;
    private static String TAG = "------Mintegral Inters To Video ";

    /**
     * Unit id of the current handler; load compares the requested id with it to decide whether to
     * create a new handler.
     */
    private String mPid;
    private MBInterstitialVideoHandler videoHandler = null;
    /**
     * Set on onAdShow and cleared before each show and on a show failure; it is written from both
     * the UI thread and SDK callbacks, and is volatile for that reason.
     */
    private volatile boolean canReportVideoComplete = false;

    public MintegralInterstitialVideoAdapter(Context ctx, AdzConfig adLoadParams, AdPlatConfig2 adPlatConfig,
                                             AdapterListener adapterListener) {
        super(ctx, adLoadParams, adPlatConfig, adapterListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Clears the listener field and detaches the listener from the handler before dropping the
        // handler, so its callbacks no longer reach this adapter.
        if (interstitialVideoListener != null) {
            interstitialVideoListener = null;
        }
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // Counts as loaded only when a handler exists and the SDK reports an ad ready.
        return videoHandler != null && videoHandler.isReady();
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void load(final String pId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, after unit "A", a new request for "A" keeps the handler and any ad
                // it already holds, while a request for "B" creates a new handler with the shared
                // listener.
                if (videoHandler == null || !pId.equals(mPid)) {
                    //两次平台id 不一样 重新加载
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", pId);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                mPid = pId;
                boolean ready = videoHandler.isReady();
                // A ready handler reports success directly, with its request id as the creative id
                // and no new load; otherwise onVideoLoadSuccess reports the result later.
                if (ready) {
                    log("load isReady ");
                    String requestId = videoHandler.getRequestId();
                    log("creativeId:" + requestId);
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adId = adPlatConfig.adIdVals.split(",");//取出子平台id 用“,”分开
        // At least three values are needed, and split drops trailing empty strings, so "a,b,"
        // gives two values and fails, while "a,b,c" gives unit id "c".
        if (adId.length < 3) {
            return false;
        }
        final String unitid = adId[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid)) {
            return false;
        }
        // ctx must be an Activity for the casts in this class.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The full adIdVals is passed to init. Loading starts only on init success; a failed init
        // reports a request failure, yet true is returned.
        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                load(unitid);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before showing so that a close without a new onAdShow does not count as
                // completed; if the handler is not ready, nothing is shown and no callback
                // follows.
                canReportVideoComplete = false;
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            // Only logged; success is reported in onVideoLoadSuccess.
            log("onLoadSuccess:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // Readiness is checked again, and a success callback without a ready handler is
            // reported as a failure.
            if (videoHandler != null && videoHandler.isReady()) {
                String requestId = videoHandler.getRequestId();
                log("creativeId:" + requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onVideoLoadFail:" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            // Enables completion reporting for the close of this show.
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose:" + rewardInfo.isCompleteView());
            // Completion and reward depend only on the show flag, since isCompleteView is only
            // logged; the reward is sent with an empty string.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");

            }
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onShowFail:" + errorMsg);
            // A failed show clears the flag, reports error code 0 and still sends a close
            // notification after the error.
            canReportVideoComplete = false;
            notifyShowAdError(0, errorMsg);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked: " + mBridgeIds.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // Only logged; completion is reported on close.
            log("onVideoComplete: " + mBridgeIds.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Only logged; the close itself is handled in onAdClose.
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + mBridgeIds.getUnitId());
        }
    };


}
