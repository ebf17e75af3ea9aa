/*
 * Gives every adapter test the same starting state and helpers. Each test calls reset first,
 * before it builds any adapter. adz and plat fill in only the config fields the adapters read.
 * idle advances the Robolectric main looper, so posted callbacks reach a Recorder, whose events
 * list the tests compare and clear. reportNames and lastReport read back what the adapters sent to
 * ReportServer.
 */
package com.synovan.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adv.report.ReportServer;
import com.common.common.ConfigHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AdPlatConfig2;
import config.AdzConfig;
import listener.AdapterListener;
import utils.PlatformSettings;
import utils.PrivacyInfo;

/**
 * Shared by the tests: a fresh start for the singletons, settings and stand-ins, config makers, a
 * listener that records what it is told, and the report server's event names.
 */
public class TestSupport {

    public static void reset() {
        // Clears ReportServer's stored event list, so reportNames and lastReport see only this
        // test's events.
        ReportServer.clear();
        com.applovin.sdk.StubKnob.reset();
        com.google.android.gms.ads.StubKnob.reset();
        com.amazon.device.ads.StubKnob.reset();
        com.chartboost.sdk.StubKnob.reset();
        com.fyber.inneractive.sdk.external.StubKnob.reset();
        com.inmobi.sdk.StubKnob.reset();
        com.mbridge.msdk.StubKnob.reset();
        com.unity3d.ads.StubKnob.reset();
        com.vungle.ads.StubKnob.reset();
        view.StubKnob.reset();
        // Setting each manager's instance to null makes the next adapter build a new one, so init
        // state from an earlier test is not reused.
        AppLovinSdkManager.instance = null;
        AmazonSdkManager.instance = null;
        InmobiSdkManager.instance = null;
        VungleInitManager.instance = null;
        IconSdkManager.instance = null;
        SdkInitManager.instance = null;
        UnityInitManager.instance = null;
        ChartboostInitManager.instance = null;
        FyberInitManager.instance = null;
        // Removes online config, such as price points or UNITY_IS_SHOW_FLAG, that an earlier test
        // set.
        ConfigHelper.setOnlineConfigParams(null);
        // Puts the privacy settings back to false in case a test changed them.
        PlatformSettings.getInstance().setLocationEea(false);
        PlatformSettings.getInstance().setAllowPersonalAds(false);
        PrivacyInfo.setAgeRestrictedUser(false);
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // time; the tests use 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static AdzConfig adz(int adzType, String adzCode) {
        AdzConfig config = new AdzConfig();
        config.adzType = adzType;
        config.adzCode = adzCode;
        return config;
    }

    /**
     * bidding becomes the int flag the config uses: true gives 1 and false gives 0.
     */
    public static AdPlatConfig2 plat(int platId, String adIdVals, boolean bidding) {
        AdPlatConfig2 config = new AdPlatConfig2();
        config.platId = platId;
        config.adIdVals = adIdVals;
        config.bidding = bidding ? 1 : 0;
        return config;
    }

    /**
     * Event names in the order they were sent, so a test can compare sequences or count repeats.
     */
    public static List<String> reportNames() {
        List<String> names = new ArrayList<>();
        for (ReportServer.Event event : ReportServer.events()) {
            names.add(event.name);
        }
        return names;
    }

    /**
     * Returns the last event with this name, because later matches overwrite found; returns null
     * if none was sent.
     */
    public static ReportServer.Event lastReport(String name) {
        ReportServer.Event found = null;
        for (ReportServer.Event event : ReportServer.events()) {
            if (event.name.equals(name)) {
                found = event;
            }
        }
        return found;
    }

    /**
     * Records each call as a short string: "success", "fail:msg", "bid:price", "show",
     * "showError:code", "click", "close", "started", "completed", "rewarded".
     */
    public static class Recorder implements AdapterListener {
        /**
         * Public and mutable so a test can clear it between phases and compare only the later
         * calls.
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void onReceiveAdSuccess(BaseAdsAdapter adapter) {
            events.add("success");
        }

        @Override
        public void onReceiveAdFailed(BaseAdsAdapter adapter, String msg) {
            events.add("fail:" + msg);
        }

        @Override
        public void onBidPrice(BaseAdsAdapter adapter, double price) {
            events.add("bid:" + price);
        }

        @Override
        public void onShowAd(BaseAdsAdapter adapter) {
            events.add("show");
        }

        @Override
        public void onShowAdError(BaseAdsAdapter adapter, int code, String msg) {
            events.add("showError:" + code);
        }

        @Override
        public void onClickAd(BaseAdsAdapter adapter) {
            events.add("click");
        }

        @Override
        public void onCloseAd(BaseAdsAdapter adapter) {
            events.add("close");
        }

        @Override
        public void onVideoStarted(BaseAdsAdapter adapter) {
            events.add("started");
        }

        @Override
        public void onVideoCompleted(BaseAdsAdapter adapter) {
            events.add("completed");
        }

        @Override
        public void onVideoRewarded(BaseAdsAdapter adapter, String reward) {
            events.add("rewarded");
        }
    }
}
