/*
 * Holds one ad slot's configs and listener and turns SDK results into listener callbacks plus
 * report events. requestAd calls the subclass's startRequestAd and, if that started, arms a
 * main-looper timeout. Success and failure notices cancel the timeout; if it fires instead, it
 * sets isTimeOut and fails the request. Each notify method reports an event and then calls the
 * listener. report merges fixed fields, subclass extras and the event's params and hands them to
 * AdRevenueReporter, with adPrice in each one.
 */
package com.synovan.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;
import utils.AdRevenueReporter;
import utils.BiddingPidManager;
import utils.LogUtil;

/**
 * What every ad adapter shares: configs, listener, report flags, prices, the request run with its
 * time limit, and the notify and report calls.
 */
public abstract class BaseAdsAdapter {

    protected Context ctx;
    public AdzConfig adzConfig;
    public AdPlatConfig2 adPlatConfig;
    protected AdapterListener adsListener;

    /**
     * Set by the timeout and cleared by requestAd; notifyWFRequestAdSuccessWithTimeOut reads it to
     * drop a late success.
     */
    public volatile boolean isTimeOut = false;
    // The fill may report its own events
    public boolean canReportData = true;
    // The fill is a child platform whose bidding events may be reported
    public boolean canReportBidding = false;
    public boolean canReportClick = true;
    public boolean isCanReportControllerIconShow = false;
    protected String creativeId = "";

    private double adPrice;
    private double losePrice;
    private String losePlat = "";
    private long startRotaRequestTime;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread called
     * requestAd.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * isTimeOut is set before the hooks run, the C2S hook runs only for bidding configs, and the
     * listener hears of the failure last.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug(adPlatConfig.platId + " request time out");
            isTimeOut = true;
            requestTimeOut();
            if (isBidding()) {
                requestC2STimeOut();
            }
            notifyRequestAdFail("time out");
        }
    };

    public BaseAdsAdapter(Context context, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig, AdapterListener listener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.adsListener = listener;
        BiddingPidManager.getInstance().putVirIds(adPlatConfig);
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract void onFinishClearCache();

    /**
     * Starts a request; when no result comes within timeOut ms it times out and fails. Returns
     * whether the request started.
     */
    public boolean requestAd(int timeOut) {
        // Clearing the flag and any pending timeout first lets the adapter be requested again
        // without an earlier timeout firing into this request.
        isTimeOut = false;
        handler.removeCallbacks(timeOutRunnable);
        boolean started = startRequestAd();
        // A request that did not start gets no timeout and no failure notice; the caller sees only
        // false.
        if (started) {
            // Example: requestAd(3000) that starts and gets no notice within 3000 ms runs
            // timeOutRunnable, which ends in onReceiveAdFailed with "time out".
            handler.postDelayed(timeOutRunnable, timeOut);
        }
        return started;
    }

    public void finish() {
        handler.removeCallbacks(timeOutRunnable);
        onFinishClearCache();
    }

    public void requestTimeOut() {
    }

    public void requestC2STimeOut() {
    }

    public boolean isBidding() {
        // Only the value 1 counts as bidding.
        return adPlatConfig.bidding == 1;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isCacheRequest() {
        return true;
    }

    public int getMediationType() {
        return 0;
    }

    public String getAdNetworkName() {
        return "";
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return new HashMap<>();
    }

    public double getSDKPrice() {
        return 0;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public BidRequest preLoadBid() {
        return null;
    }

    public void onBidResult(BidResult bidResult) {
    }

    /**
     * The bidding server's verdict: the second price and the losing platform ("losePlat" in ext).
     */
    public void receiveBidResult(boolean isWin, double price, String currency, Map<String, Object> ext) {
        // isWin and currency are not stored. Example: (true, 1.2, "USD", null) gives losePrice 1.2
        // and losePlat "", since a null ext or a null "losePlat" entry both give "".
        losePrice = price;
        Object plat = ext == null ? null : ext.get("losePlat");
        losePlat = plat == null ? "" : String.valueOf(plat);
    }

    public double getAdPrice() {
        return adPrice;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    public void setStartRotaRequestTime(long time) {
        startRotaRequestTime = time;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public String getPlatAdzCodeAdzTypeKey() {
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    public String getNewEventAdzCode() {
        return adzConfig.adzCode;
    }

    public void notifyRequestAdSuccess() {
        // Cancelling the timeout before telling the listener keeps a later timeout from reporting
        // failure for an ad that already loaded.
        handler.removeCallbacks(timeOutRunnable);
        reportAdEvent("requestSuccess", null);
        adsListener.onReceiveAdSuccess(this);
    }

    public void notifyRequestAdSuccess(double price) {
        // The price is stored first, so both the requestSuccess report and a listener reading
        // getAdPrice see it.
        adPrice = price;
        notifyRequestAdSuccess();
    }

    public void notifyWFRequestAdSuccessWithTimeOut() {
        // A success that arrives after the timeout fired is dropped, because the listener was
        // already told the request failed.
        if (!isTimeOut) {
            notifyRequestAdSuccess();
        }
    }

    public void notifyRequestAdFail(String msg) {
        handler.removeCallbacks(timeOutRunnable);
        reportAdEvent("requestFail", params("msg", msg));
        adsListener.onReceiveAdFailed(this, msg);
    }

    public void notifyBidPrice(double price) {
        // Unlike ad events, bidPrice goes straight through report and is sent even when
        // canReportData and canReportBidding are both false.
        adPrice = price;
        report("bidPrice", params("price", price));
        adsListener.onBidPrice(this, price);
    }

    public void notifyShowAd() {
        reportAdEvent("show", null);
        adsListener.onShowAd(this);
    }

    public void notifyShowAdError(int code, String msg) {
        Map<String, Object> params = params("code", code);
        params.put("msg", msg);
        reportAdEvent("showError", params);
        adsListener.onShowAdError(this, code, msg);
    }

    public void notifyClickAd() {
        // canReportClick controls only the report; the listener hears of the click in every case.
        if (canReportClick) {
            reportAdEvent("click", null);
        }
        adsListener.onClickAd(this);
    }

    public void notifyCloseAd() {
        reportAdEvent("close", null);
        adsListener.onCloseAd(this);
    }

    public void notifyCloseVideoAd() {
        notifyCloseAd();
    }

    public void notifyVideoStarted() {
        reportAdEvent("videoStarted", null);
        adsListener.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        reportAdEvent("videoCompleted", null);
        adsListener.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        reportAdEvent("videoRewarded", null);
        adsListener.onVideoRewarded(this, reward);
    }

    /**
     * Sends the win notice (nurl) or the loss notice (lurl).
     */
    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String currency) {
        // isWin picks both the url and the event name: winNotice with nurl, or lossNotice with
        // lurl.
        Map<String, Object> params = params("url", isWin ? nurl : lurl);
        params.put("price", price);
        params.put("currency", currency);
        report(isWin ? "winNotice" : "lossNotice", params);
    }

    public void reportRequestAd() {
        report("requestAd", null);
    }

    public void reportRequest() {
        report("request", null);
    }

    public void reportAdvPrice(String price, int type) {
        Map<String, Object> params = params("price", price);
        params.put("type", type);
        report("advPrice", params);
    }

    public void reportUnionAdvPrice(String price) {
        report("unionAdvPrice", params("price", price));
    }

    public void reportUnionRequest() {
        report("unionRequest", null);
    }

    public void reportUnionBidRequest() {
        report("unionBidRequest", null);
    }

    public void reportUnionBidRequestSuccess(double price) {
        report("unionBidRequestSuccess", params("price", price));
    }

    public void reportBidPriceRequest(int platformId, int adzPlat, String virId, int isSubPlat, int pPlatId) {
        Map<String, Object> params = params("platformId", platformId);
        params.put("adzPlat", adzPlat);
        params.put("adIdVals", virId);
        params.put("isSubPlat", isSubPlat);
        params.put("pPlatId", pPlatId);
        report("bidPriceRequest", params);
    }

    public void reportFilledValueEvent(String networkName, String childPid, double revenue) {
        Map<String, Object> params = params("networkName", networkName);
        params.put("childPid", childPid);
        params.put("revenue", revenue);
        report("filledValue", params);
    }

    public void adsOnAdTimeOutShowNewEvent(int code) {
        report("timeOutShow", params("code", code));
    }

    /**
     * Events of the ad itself go out for the platform's own fills and for bidding child platforms.
     */
    private void reportAdEvent(String name, Map<String, Object> params) {
        // With both flags false the event is not sent, but the calling notify method still tells
        // the listener.
        if (canReportData || canReportBidding) {
            report(name, params);
        }
    }

    protected void report(String name, Map<String, Object> params) {
        // Later puts replace earlier ones, so subclass extras override the fixed fields and event
        // params override both; for example, notifyBidPrice's "price" replaces the stored one with
        // the same value.
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("platId", adPlatConfig.platId);
        all.put("adzCode", adzConfig.adzCode);
        all.put("adzType", adzConfig.adzType);
        all.put("creativeId", creativeId);
        all.put("price", adPrice);
        all.putAll(getExtraReportParameter());
        if (params != null) {
            all.putAll(params);
        }
        AdRevenueReporter.getInstance().reportEvent(name, all);
    }

    /**
     * Returns a new linked map so callers can add more keys in order, as notifyShowAdError adds
     * msg after code.
     */
    protected static Map<String, Object> params(String key, Object value) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put(key, value);
        return params;
    }
}
