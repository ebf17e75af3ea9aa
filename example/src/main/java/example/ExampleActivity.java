/*
 * Drives the ad library from the app's side. onCreate stores privacy, logging and online-config
 * settings, and the age dialog's answer sets the age-restricted flag and then starts the
 * interstitial path. Each step waits on a callback: the interstitial is requested only after the
 * SDK start succeeds, and the banner path begins only when the interstitial closes. A Caller
 * listener moves each ad through load, show, click and close. The banner's close schedules a
 * printout of the reports 2500 ms later, and a failure at any step prints a line and ends the
 * chain there.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.adv.core.AdsManager;
import com.adv.report.ReportServer;
import com.common.common.ConfigHelper;
import com.synovan.adapters.AppLovinSdkManager;
import com.synovan.adapters.BaseAdsAdapter;
import com.synovan.adapters.BaseInitManager;
import com.synovan.adapters.InmobiS2SBannerAdapter;
import com.synovan.adapters.InmobiSdkManager;
import com.synovan.adapters.MaxInterstitialAdapter;
import com.synovan.adapters.MaxManagerAdapter;

import java.util.Collections;

import app.AppEnvironment;
import app.age.dialog.AgeDialog;
import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;
import utils.PlatformSettings;
import utils.PrivacyInfo;

/**
 * Plays the library's caller: sets the app's settings, asks the user's age, starts AppLovin through
 * its platform adapter, then requests, shows, clicks and closes one interstitial and one bidding
 * banner on the stand-ins, and prints what comes back.
 */
public class ExampleActivity extends Activity {

    private RelativeLayout bannerRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerRoot = new RelativeLayout(this);
        setContentView(bannerRoot);

        // What only the app knows
        PlatformSettings.getInstance().setLocationEea(true);
        PlatformSettings.getInstance().setAllowPersonalAds(true);
        AppEnvironment.setDebugLogEnabled(true);
        // Replaces every online param, so any other key then reads as ""; "amazon_price_points",
        // for example, then fails to parse as JSON and every price point reads as 0.
        ConfigHelper.setOnlineConfigParams(Collections.singletonMap("age_view_close", "1"));
        // Set before anything loads; while no listener is set, AdsManager.ecpmCallBack drops each
        // revenue.
        AdsManager.getInstance().setEcpmListener((adzType, revenue) -> print("revenue of adz type " + adzType + ": " + revenue));

        AgeDialog dialog = new AgeDialog(this);
        // Key "2" marks the user age-restricted, and any other key, null included, clears the
        // flag; the SDK is started only from this callback, so nothing loads until the dialog
        // answers.
        dialog.show((key, result) -> {
            print("age answer: " + key);
            PrivacyInfo.setAgeRestrictedUser("2".equals(key));
            startSdk();
        });
        // The user picks the lower answer
        dialog.belowRow.performClick();
    }

    private void startSdk() {
        MaxManagerAdapter platform = new MaxManagerAdapter();
        platform.addUnitId(859, "inter-unit", adz(1));
        platform.initAdsSdk(getApplication(), "");
        // With empty ids, FIRSTID and SECONDID stay ""; initSDK also stores the application
        // context in AppEnvironment, which AppLovinSdkManager.updatePrivacyStates reads.
        AppLovinSdkManager.getInstance().initSDK(this, "", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                print("AppLovin started");
                platform.updatePrivacyStates();
                // Bidding is 1, so if no result comes within 3000 ms the timeout also calls
                // requestC2STimeOut before failing; the close of this interstitial is what starts
                // the banner.
                new MaxInterstitialAdapter(ExampleActivity.this, adz(1), plat(859, "inter-unit", 1),
                        new Caller("interstitial", com.applovin.sdk.StubKnob::click, com.applovin.sdk.StubKnob::close,
                                ExampleActivity.this::requestBanner)).requestAd(3000);
            }

            @Override
            public void onInitFail(Object o) {
                print("AppLovin failed to start: " + o);
            }
        });
    }

    private void requestBanner() {
        // The banner's close posts printReports on the main looper to run 2500 ms later.
        InmobiS2SBannerAdapter banner = new InmobiS2SBannerAdapter(bannerRoot, this, adz(0), plat(331, "account-1,1234567", 1),
                new Caller("banner", com.inmobi.sdk.StubKnob::click, com.inmobi.sdk.StubKnob::close,
                        () -> new Handler(Looper.getMainLooper()).postDelayed(ExampleActivity::printReports, 2500)));
        InmobiSdkManager.getInstance().initSDK(this, "account-1", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // The bid steps run in this order: build the request, hand in the server's answer,
                // then the verdict. receiveBidResult with a null ext sets losePrice to 1.2 and
                // leaves losePlat "", and only then is the ad requested.
                BidRequest bidRequest = banner.preLoadBid();
                print("banner bid request with token " + bidRequest.getToken());
                // The bidding server's answer, as the caller gets it
                banner.onBidResult(new BidResult(1.5, "inmobi-payload", "win-notice-url", "loss-notice-url"));
                banner.receiveBidResult(true, 1.2, "USD", null);
                banner.requestAd(3000);
            }

            @Override
            public void onInitFail(Object o) {
                print("InMobi failed to start: " + o);
            }
        });
    }

    /**
     * adzCode follows from the type, e.g. adz(1) gives "adz-1", so for plat 859
     * getPlatAdzCodeAdzTypeKey builds "859_adz-1_1".
     */
    private AdzConfig adz(int adzType) {
        AdzConfig adz = new AdzConfig();
        adz.adzType = adzType;
        adz.adzCode = "adz-" + adzType;
        return adz;
    }

    private AdPlatConfig2 plat(int platId, String unitId, int bidding) {
        AdPlatConfig2 plat = new AdPlatConfig2();
        plat.platId = platId;
        plat.adIdVals = unitId;
        plat.bidding = bidding;
        return plat;
    }

    private static void print(String msg) {
        System.out.println("[example] " + msg);
    }

    /**
     * Prints each event and plays the next step: show the loaded ad, click it, close it.
     */
    private static class Caller implements AdapterListener {
        /**
         * Each runnable runs on one event: click on show, close on click, next on close. A load
         * failure or show error runs none of them, so the chain stops there.
         */
        private final String name;
        private final Runnable click;
        private final Runnable close;
        private final Runnable next;

        Caller(String name, Runnable click, Runnable close, Runnable next) {
            this.name = name;
            this.click = click;
            this.close = close;
            this.next = next;
        }

        @Override
        public void onReceiveAdSuccess(BaseAdsAdapter adapter) {
            // The ad is shown as soon as it loads; the price is the last one set by
            // notifyRequestAdSuccess(price) or notifyBidPrice, or 0 if neither ran.
            print(name + " loaded, price " + adapter.getAdPrice());
            adapter.startShowAd();
        }

        @Override
        public void onReceiveAdFailed(BaseAdsAdapter adapter, String msg) {
            print(name + " failed: " + msg);
        }

        @Override
        public void onBidPrice(BaseAdsAdapter adapter, double price) {
            print(name + " bid " + price);
        }

        @Override
        public void onShowAd(BaseAdsAdapter adapter) {
            print(name + " shown");
            click.run();
        }

        @Override
        public void onShowAdError(BaseAdsAdapter adapter, int code, String msg) {
            print(name + " show error " + code + " " + msg);
        }

        @Override
        public void onClickAd(BaseAdsAdapter adapter) {
            print(name + " clicked");
            close.run();
        }

        @Override
        public void onCloseAd(BaseAdsAdapter adapter) {
            print(name + " closed");
            next.run();
        }

        @Override
        public void onVideoStarted(BaseAdsAdapter adapter) {
        }

        @Override
        public void onVideoCompleted(BaseAdsAdapter adapter) {
        }

        @Override
        public void onVideoRewarded(BaseAdsAdapter adapter, String reward) {
        }
    }

    private static void printReports() {
        for (ReportServer.Event event : ReportServer.events()) {
            print("report " + event.name + " " + event.params);
        }
    }
}
