/*
 * Callbacks an adapter makes to its caller over an ad's life: the load result, bid price, show,
 * click and close, and the video's start, completion and reward steps.
 */
package listener;

import com.synovan.adapters.BaseAdsAdapter;

/**
 * What an adapter reports to its caller.
 */
public interface AdapterListener {
    void onReceiveAdSuccess(BaseAdsAdapter adapter);

    void onReceiveAdFailed(BaseAdsAdapter adapter, String msg);

    void onBidPrice(BaseAdsAdapter adapter, double price);

    void onShowAd(BaseAdsAdapter adapter);

    void onShowAdError(BaseAdsAdapter adapter, int code, String msg);

    void onClickAd(BaseAdsAdapter adapter);

    void onCloseAd(BaseAdsAdapter adapter);

    void onVideoStarted(BaseAdsAdapter adapter);

    void onVideoCompleted(BaseAdsAdapter adapter);

    void onVideoRewarded(BaseAdsAdapter adapter, String reward);
}
