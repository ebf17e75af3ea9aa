package example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.adv.core.AdsManager;
import com.adv.report.ReportServer;
import com.applovin.sdk.StubKnob;
import com.common.common.ConfigHelper;
import com.synovan.adapters.AppLovinBannerAdapter;
import com.synovan.adapters.AppLovinSdkManager;
import com.synovan.adapters.BaseAdsAdapter;
import com.synovan.adapters.BaseInitManager;
import com.synovan.adapters.MaxInterstitialAdapter;
import com.synovan.adapters.MaxManagerAdapter;

import java.util.Collections;

import app.AppEnvironment;
import app.age.dialog.AgeDialog;
import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;
import utils.PlatformSettings;
import utils.PrivacyInfo;

/**
 * Plays the library's caller: sets the app's settings, asks the user's age, starts AppLovin through
 * its platform adapter, then requests, shows, clicks and closes one interstitial and one banner on
 * the stand-ins, and prints what comes back.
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
        ConfigHelper.setOnlineConfigParams(Collections.singletonMap("age_view_close", "1"));
        AdsManager.getInstance().setEcpmListener((adzType, revenue) -> print("revenue of adz type " + adzType + ": " + revenue));

        AgeDialog dialog = new AgeDialog(this);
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
        AppLovinSdkManager.getInstance().initSDK(this, "", new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                print("AppLovin started");
                platform.updatePrivacyStates();
                new MaxInterstitialAdapter(ExampleActivity.this, adz(1), plat(859, "inter-unit", 1), new Caller("interstitial")).requestAd(3000);
            }

            @Override
            public void onInitFail(Object o) {
                print("AppLovin failed to start: " + o);
            }
        });
    }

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
    private class Caller implements AdapterListener {
        private final String name;

        Caller(String name) {
            this.name = name;
        }

        @Override
        public void onReceiveAdSuccess(BaseAdsAdapter adapter) {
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
            StubKnob.click();
        }

        @Override
        public void onShowAdError(BaseAdsAdapter adapter, int code, String msg) {
            print(name + " show error " + code + " " + msg);
        }

        @Override
        public void onClickAd(BaseAdsAdapter adapter) {
            print(name + " clicked");
            StubKnob.close();
        }

        @Override
        public void onCloseAd(BaseAdsAdapter adapter) {
            print(name + " closed");
            if (name.equals("interstitial")) {
                new AppLovinBannerAdapter(bannerRoot, ExampleActivity.this, adz(0), plat(760, "banner-unit", 0), new Caller("banner")).requestAd(3000);
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(ExampleActivity::printReports, 2500);
            }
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
