/*
 * Connects an icon ad view to the base icon adapter's request, show, click and close lifecycle.
 * startRequestAd checks the network and normalizes the plat id. It then takes the first
 * comma-separated id as the placement and maps the plat id to an api id. After IconSdkManager
 * init, it builds and loads an IconAdView on the UI thread. Load results, shows, clicks and closes
 * come back through mAdvDelegate. Most of its callbacks are dropped once isTimeOut is set or the
 * Activity is finishing. ctx is cast to Activity throughout, so it must be an Activity.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import config.AdPlatConfig2;
import config.AdzConfig;
import delegate.IconAdDelegate;
import listener.AdapterListener;
import model.IconAdInfo;
import network.NetworkChecker;
import utils.LogUtil;
import view.IconAdView;

public class IconAdAdapter extends BaseIconAdapter {

    public static final int ADPLAT_ID = 0;
    private int mApiId;
    private long time;
    private IconAdView iconView;
    private String mLocaionId;
    /**
     * Written by the delegate callbacks and startRequestAd and read by isLoaded; it is cleared at
     * the start of every request and by onFinishClearCache.
     */
    private volatile boolean isloaded = false;
    /**
     * Maps creative id to whether its next click may still be reported as a reportable click:
     * entries are put true on load and turned false after the first click on that creative.
     */
    private final ConcurrentHashMap<String, Boolean> isCreativeIdCanReportClick = new ConcurrentHashMap<>();

    public IconAdAdapter(Context context, AdzConfig requestInfo, AdPlatConfig2 adPlatConfig, AdapterListener adCallback) {
        super(context, requestInfo, adPlatConfig, adCallback);
    }


    public IconAdDelegate mAdvDelegate = new IconAdDelegate() {
        @Override
        public void onReceiveIconsSuccess(View view, List<IconAdInfo> list) {
            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Items with an empty id are skipped; a repeated id simply stays true.
            for (IconAdInfo iconAdInfo : list) {
                if (!TextUtils.isEmpty(iconAdInfo.getId())) {
                    isCreativeIdCanReportClick.put(iconAdInfo.getId(), true);
                }
            }


            log("请求成功  " + (System.currentTimeMillis() - time) + "ms 真实请求到的icon广告数量为：" + list.size());
            // Set before notifyRequestAdSuccess so that isLoaded already answers true when the
            // listener reacts, since iconView was assigned before load().
            isloaded = true;
            isCanReportControllerIconShow = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View view, String msg) {
            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A failure leaves iconView set but isLoaded false.
            isloaded = false;
            log("请求失败 " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRecieveSuccess(View view, String msg) {
            log("onRecieveSuccess");
        }


        @Override
        public void onShowIconView(String creativeId) {
            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onShowIconView CreativeId " + creativeId);
            setCreativeId(creativeId);
            notifyShowAd();
        }

        @Override
        public void onDisplayed(View view) {
            log("onDisplayed  ");
        }

        @Override
        public void onClickIconView(String creativeId) {
            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onClickIconView CreativeId " + creativeId);
            setCreativeId(creativeId);
            // A creative id not in the map, such as one never delivered in the loaded list, leaves
            // the inherited canReportClick at its earlier value.
            Boolean canReportClick = isCreativeIdCanReportClick.get(creativeId);
            if (null != canReportClick) {
                IconAdAdapter.this.canReportClick = canReportClick;
            }

            notifyClickAd();
            // Set after the notify, so the first click on a creative reports with true and every
            // later click on it reports with false.
            isCreativeIdCanReportClick.put(creativeId, false);
        }

        @Override
        public void onCompleted(View view) {
            log("onCompleted");
        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : ");
            // Unlike the other forwarding callbacks, close is not guarded by isTimeOut or the
            // Activity state.
            notifyCloseAd();
        }

        @Override
        public void onClicked(View view) {
            log("点击 onClicked ");
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }
    };

    @Override
    public boolean isLoaded() {
        // Both are needed: isloaded alone could be stale if no view was built, and the view alone
        // may not have finished loading.
        return isloaded && iconView != null;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
    }

    @Override
    public boolean startRequestAd() {
        // Clears the creative id left from the previous request before anything can fail.
        setCreativeId("");
        log(" 广告开始 " + adPlatConfig.adIdVals);
        // Returns before touching isloaded or the click map, so the previous request's state stays
        // in place.
        if (!NetworkChecker.getInstance().isNetworkAvailable(ctx)) {
            log("无网不请求");
            return false;
        }
        // Start time for the latency printed in onReceiveIconsSuccess.
        time = System.currentTimeMillis();
        isloaded = false;
        isCreativeIdCanReportClick.clear();
        int platId = adPlatConfig.platId;
        // Long ids carry two extra digits that integer division drops, e.g. 52801 / 100 = 528.
        if (platId > 10000) {
            platId = platId / 100;
        }

        // Only plat id 528, before or after the division, is accepted.
        if (528 != platId) {
            log("platId 配置错误 非528！！！ platId " + platId);
            return false;
        }

        // For "abc,def" the placement is "abc"; a value of only commas gives an empty array, and
        // an empty string gives one empty element, caught below.
        String[] arr = adPlatConfig.adIdVals.split(",");
        if (arr.length < 1) {
            log("广告id不正确");
            return false;
        }
        // The app id is fixed to "1"
        String appid = "1";
        String pid = arr[0];
        mLocaionId = pid;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // At least two entries are required because index 1 supplies the api id.
        final int[] apiIds = AdIdMapper.getApiIds(platId);
        if (null == apiIds || apiIds.length < 2) {
            log("映射id失败");
            return false;
        }
        final int apiId = apiIds[1];
        mApiId = apiId;
        log("apiId : " + apiId);

        // A true return only means the request was started; success or failure arrives later
        // through the init listener and mAdvDelegate.
        IconSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {

            @Override
            public void onInitSucceed(Object object) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the Activity can finish between init success and
                        // the runnable running.
                        if (null == ctx || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        iconView = new IconAdView(ctx, apiId, appid, pid, mAdvDelegate);
                        log("开始请求 api icon request");
                        iconView.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object object) {
                // Init failure is reported without the isTimeOut guard used by the delegate.
                notifyRequestAdFail("init fail");
            }
        });


        return true;
    }

    @Override
    public void startShowAd() {
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If called before init has built the view, nothing is shown and nothing is
                // reported.
                if (iconView != null) {
                    iconView.showIconAds();
                }
            }
        });
    }

    private void log(String msg) {
        // Every line is prefixed with the configured plat id so logs from different adapters can
        // be told apart.
        LogUtil.LogDByDebug(adPlatConfig.platId + "------AdvApi Icon " + msg);
    }

}
