/*
 * Handles an InMobi banner whose ad comes from a server-side bid. preLoadBid builds a BidRequest
 * that carries an SDK token, or starts SDK init and returns null. onBidResult then stores the
 * winning result and its payload and reports the price. startRequestAd builds the banner on the UI
 * thread and loads it from that payload, and the listener forwards load, click, close and
 * impression events. startShowAd attaches the container to rootView, so the two impression flags
 * bridge the order between the SDK impression callback and the show call.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import bid.BidRequest;
import bid.BidResult;
import utils.DisplayUtil;
import utils.PriceFormatUtil;
import config.AdzConfig;
import config.AdPlatConfig2;
import listener.AdapterListener;
import utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class InmobiS2SBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_S2S_ID = 331;
    private RelativeLayout adContainer;
    private InMobiBanner bannerAd;
    /**
     * Set when an impression arrives before startShowAd has run, so startShowAd can send the show
     * notification later. Volatile because SDK callbacks and the show call can write these flags
     * on different threads.
     */
    private volatile boolean isNotifyShow = false;
    /**
     * Once true, onAdImpression notifies the show at once instead of deferring it through
     * isNotifyShow.
     */
    private volatile boolean startShowBannerAd = false;
    /**
     * Bid payload stored by onBidResult; the load in startRequestAd reads it, so the bid result
     * must arrive before the request runs.
     */
    private String mPayload;
    private BidResult resultBidder;

    public InmobiS2SBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig adLoadParams, AdPlatConfig2 adPlatConfig, AdapterListener listener) {
        super(rootView, ctx, adLoadParams, adPlatConfig, listener);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi S2S Banner " + log);
    }

    /**
     * Built fresh on every call and used both for the bid token in preLoadBid and on the banner in
     * startRequestAd.
     */
    private Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        extras.put("tp", "c_adv");
        extras.put("tp-ver", PriceFormatUtil.formatPrice(2.14));
        return extras;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        startShowBannerAd = true;
        // ctx is cast to Activity here and throughout, so a non-Activity Context would throw
        // ClassCastException.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A 320x50 dp slot converted to pixels and centred in rootView, matching the
                    // layout used inside the container.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(ctx, 320), DisplayUtil.dpToPx(ctx, 50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if (rootView != null) {
                        if (adContainer != null) {
                            // Clears whatever rootView showed before. If the request has not built
                            // adContainer yet, nothing is attached and any deferred show stays
                            // pending.
                            rootView.removeAllViews();
                            rootView.addView(adContainer, layoutParams);
                            // The impression came in before this show call, so the deferred
                            // notification is sent now.
                            if (isNotifyShow) {
                                notifyShowAd();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // adIdVals holds comma-separated ids, for example "a,123" gives accid "a" and unitid
        // "123". Fewer than two fields rejects the request.
        String[] adzVals = adPlatConfig.adIdVals.split(",");
        if(adzVals.length<2){
            return false;
        }
        String accid = adzVals[0];
        String unitid = adzVals[1];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adContainer = null;
                // The placement id is parsed from the second field and passed to the InMobiBanner
                // constructor.
                Long placementId = PriceFormatUtil.parseLong(unitid);
                bannerAd = new InMobiBanner(ctx, placementId);
                // Auto refresh is off, so the banner keeps the creative loaded here until the next
                // request.
                bannerAd.setEnableAutoRefresh(false);
                bannerAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                bannerAd.setExtras(getExtras());

                adContainer = new RelativeLayout(ctx);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(ctx, 320), DisplayUtil.dpToPx(ctx, 50));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adContainer.addView(bannerAd, layoutParams);


                bannerAd.setListener(new BannerAdEventListener() {
                    @Override
                    public void onAdDismissed(@NonNull InMobiBanner ad) {// 广告被关闭（点击关闭按钮，退出广告推荐页面）
                        log(" onAdDismissed ");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdDisplayed(@NonNull InMobiBanner ad) {// 广告展示成功
                        log(" onAdDisplayed ");
                    }

                    @Override
                    public void onAdFetchFailed(@NonNull InMobiBanner ad, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        // Only logged; a failed request is reported to the listener through
                        // onAdLoadFailed.
                        log(" onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());

                    }


                    @Override
                    public void onAdClicked(@NonNull InMobiBanner ad, Map<Object, Object> map) {// 广告被点击
                        log(" onAdClicked ");
                        notifyClickAd();
                    }


                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiBanner ad, @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdFetchSuccessful ");
                    }

                    @Override
                    public void onAdImpression(@NonNull InMobiBanner ad) { // 广告展示成功
                        log(" onAdImpression ");
                        // The impression may fire before the caller asks to show, so the
                        // notification is either sent now or deferred to startShowAd.
                        if (startShowBannerAd) {
                            notifyShowAd();
                        } else {
                            isNotifyShow = true;
                        }
                    }


                    @Override
                    public void onAdLoadFailed(@NonNull InMobiBanner ad, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) { // 广告加载失败
                        log(" onAdLoadFailed code " + inMobiAdRequestStatus.getStatusCode() + " msg " + inMobiAdRequestStatus.getMessage());
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiBanner ad, @NonNull AdMetaInfo adMetaInfo) {// 广告加载成功
                        log(" onAdLoadSucceeded ");
                        String creativeId = adMetaInfo.getCreativeID();
                        log("creativeId:"+ creativeId);
                        // The creative id is stored before the success notification so it is
                        // available to whoever handles that success.
                        setCreativeId(creativeId);
                        notifyRequestAdSuccess();
                    }
                });

                log("banner load ");
                // With no stored payload, nothing is loaded here and no load callback comes from
                // this request.
                if(bannerAd != null && !TextUtils.isEmpty(mPayload)){
                    bannerAd.load(mPayload.getBytes());
                }

            }
        });
        // Returns true once the UI work is posted; the real outcome arrives later through the
        // listener.
        return true;
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (adContainer != null) {
            adContainer = null;
        }

    }


    @Override
    public void onPause() {
        log("onPause");
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String[] adzVals = adPlatConfig.adIdVals.split(",");
        if(adzVals.length<2){
            return null;
        }
        String unitid = adzVals[1];
        // If the SDK is not initialised, this call only starts init and returns null, so a bid can
        // be built only on a later call.
        if (InmobiSdkManager.getInstance().isInit()) {
            String token = InMobiSdk.getToken(getExtras(), "");
            return new BidRequest().setAppId(adzVals[0]).setPlacementId(unitid).setPlatId(PriceFormatUtil.formatCode(3)).setAdzTag(PriceFormatUtil.formatCode(adPlatConfig.platId)).setInstl(0).setToken(token).setMaterialType(1).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
        } else {
            InmobiSdkManager.getInstance().initSDK(ctx, adzVals[0], null);
        }
        return null;
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String failUrl, Map<String, Object> winInfo) {
        super.receiveBidResult(isWin, secondPrice, failUrl, winInfo);
        // Without a stored bid result only the base class handles the outcome; otherwise the win
        // and loss URLs from that result are passed on.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, failUrl);
    }

    @Override
    public void onBidResult(BidResult bidBean) {
        log(" onBidResult");
        // Keeps the result for receiveBidResult and its payload for the later load in
        // startRequestAd.
        resultBidder = bidBean;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

}
