/*
 * Tests the AppLovin MAX banner, native banner and splash adapters, and the Amazon bid data that
 * AmazonManager puts into AdMob requests and MAX ads. Adapters report to the shared Recorder rec
 * and to ReportServer, and the assertions read both. The static StubKnob fields choose the network
 * name, failures and close of the next MAX ads. A MAX banner's first request only starts the SDK
 * and returns false, so the banner tests start it first, either with their own request or through
 * initMax. field reaches the private listeners an adapter registered on its view, so a test can
 * fire load and revenue callbacks by hand.
 */
package com.synovan.adapters;

import static com.synovan.adapters.TestSupport.adz;
import static com.synovan.adapters.TestSupport.idle;
import static com.synovan.adapters.TestSupport.lastReport;
import static com.synovan.adapters.TestSupport.plat;
import static com.synovan.adapters.TestSupport.reportNames;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.adv.report.ReportServer;
import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.admob_adapter.APSAdMobCustomVideoEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StubKnob;
import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

import config.AdPlatConfig2;
import config.AdzConfig;
import config.VirIdConfig;

@RunWith(RobolectricTestRunner.class)
public class MaxBannerSplashTest {

    private Activity act;
    private RelativeLayout root;
    private final TestSupport.Recorder rec = new TestSupport.Recorder();

    @Before
    public void setUp() {
        TestSupport.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(act);
    }

    /**
     * Bidding banners use plat 859, waterfall banners 760.
     */
    private AppLovinBannerAdapter banner(String unit, boolean bidding) {
        return new AppLovinBannerAdapter(root, act, adz(0, "b"), plat(bidding ? 859 : 760, unit, bidding), rec);
    }

    /** A MAX banner's first request only starts the SDK. */
    private void initMax() {
        // The request returns false while it only starts the SDK; idle(0) runs the posted start.
        assertFalse(banner("unit-init", false).requestAd(5000));
        idle(0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * Returns the earliest event with the name, or null; lastReport gives the latest one.
     */
    private static ReportServer.Event first(String name) {
        for (ReportServer.Event e : ReportServer.events()) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port-xhdpi")
    public void bannerStartsSdkThenLoadsAdaptiveViewWithAmazonShowsAndReportsRevenue() {
        AdzConfig adz = adz(0, "b16");
        // The part after the comma, "slot-16", is the slot id that later shows up in the view's
        // local parameters.
        adz.amazonIds = "app-key,slot-16";
        AppLovinBannerAdapter a = new AppLovinBannerAdapter(root, act, adz, plat(760, "unit-16", false), rec);
        // First request: it starts the SDK with the "max" mediation provider and produces neither
        // listener events nor reports.
        assertFalse(a.requestAd(5000));
        idle(0);
        assertTrue(AppLovinSdkManager.getInstance().isInit());
        assertEquals("max", AppLovinSdk.getInstance(act).getMediationProvider());
        assertTrue(rec.events.isEmpty());
        assertTrue(reportNames().isEmpty());

        assertTrue(a.requestAd(5000));
        idle(0);
        assertEquals(asList("success"), rec.events);
        // a fill with revenue names its network and reports its filled value
        assertEquals("AppLovin", a.getAdNetworkName());
        // A revenue of 0.001 is the default fill here.
        assertEquals(0.001, lastReport("filledValue").params.get("revenue"));
        // The view is added to root only by startShowAd.
        assertEquals(0, root.getChildCount());
        a.startShowAd();
        MaxAdView view = (MaxAdView) root.getChildAt(0);
        // 800dp wide: adaptive height 90dp, 180px at xhdpi
        assertEquals(180, view.getLayoutParams().height);
        assertEquals("true", view.extraParameters.get("adaptive_banner"));
        assertTrue(view.localExtraParameters.get("amazon_ad_response") instanceof DTBAdResponse);
        assertEquals("slot-16", view.localExtraParameters.get("amazon_ad_banner_slotid"));
        assertEquals(asList("success", "show"), rec.events);
        // Idling 5000 ms adds no listener event but sends the revenue reports: advPrice is 0.001 x
        // 1,000,000 = "1000", and maxRevenue is valid.
        idle(5000);
        assertEquals(asList("success", "show"), rec.events);
        assertEquals("1000", lastReport("advPrice").params.get("price"));
        assertEquals("creative-1", lastReport("maxRevenue").params.get("creativeId"));
        assertEquals(false, lastReport("maxRevenue").params.get("invalidRevenue"));
    }

    @Test
    public void nativeBannerRendersSucceedsWithPriceShowsAndTagsTheExchange() {
        initMax();
        // An exchange fill reports platformId 146 next to the adapter's own plat 145 as pPlatId.
        StubKnob.networkName = "APPLOVIN_EXCHANGE";
        MaxC2sNativeBanner a = new MaxC2sNativeBanner(root, act, adz(0, "n19"), plat(145, "unit-19", true), rec);
        assertTrue(a.requestAd(5000));
        idle(0);
        assertEquals(asList("success"), rec.events);
        assertEquals(0.001, a.getAdPrice(), 1e-9);
        ReportServer.Event success = lastReport("requestSuccess");
        assertEquals(146, success.params.get("platformId"));
        assertEquals(145, success.params.get("pPlatId"));
        a.startShowAd();
        assertEquals(asList("success", "show"), rec.events);
        assertTrue(root.getChildAt(0) instanceof MaxNativeAdView);
        // a later load won by another network is no longer tagged as the exchange
        StubKnob.networkName = "AppLovin";
        a.requestAd(5000);
        idle(0);
        // The AppLovin fill from the second load carries no platformId key.
        assertFalse(lastReport("requestSuccess").params.containsKey("platformId"));

        rec.events.clear();
        // A null container gives a failure with an empty message.
        new MaxC2sNativeBanner(null, act, adz(0, "n19"), plat(145, "unit-19b", true), rec).requestAd(5000);
        idle(0);
        assertEquals(asList("fail:"), rec.events);
    }

    @Test
    public void splashWaterfallShowsAtOnceBiddingOnlyPricesAndShowsLater() {
        // Zone type 2 on waterfall plat 760 shows at once after success, with price 0.0 and a
        // requestAd report.
        MaxSplashAdapter wf = new MaxSplashAdapter(root, act, adz(2, "s22"), plat(760, "unit-22", false), rec);
        assertTrue(wf.requestAd(5000));
        idle(0);
        assertEquals(asList("success", "show"), rec.events);
        assertEquals(0.0, wf.getAdPrice(), 0);
        assertTrue(reportNames().containsAll(asList("requestAd", "request", "requestSuccess", "show")));

        rec.events.clear();
        ReportServer.clear();
        // Bidding plat 859: success only, with a price and no requestAd report; the ad shows only
        // on startShowAd.
        MaxSplashAdapter bid = new MaxSplashAdapter(root, act, adz(2, "s22"), plat(859, "unit-22b", true), rec);
        bid.requestAd(5000);
        idle(0);
        assertEquals(asList("success"), rec.events);
        assertEquals(0.001, bid.getAdPrice(), 1e-9);
        assertFalse(reportNames().contains("requestAd"));
        bid.startShowAd();
        idle(0);
        assertEquals(asList("success", "show"), rec.events);
    }

    @Test
    public void hotSplashStartsSdkLoadsWithPriceAndShowsOnlyWhenReady() {
        AppLovinMaxSplashAdapter a = new AppLovinMaxSplashAdapter(root, act, adz(2, "s23"), plat(859, "unit-23", true), rec);
        assertTrue(a.requestAd(5000));
        // Called before the load finishes, this show does nothing; only the second call after the
        // load shows the ad.
        a.startShowAd();
        idle(0);
        assertTrue(AppLovinSdkManager.getInstance().isInit());
        assertEquals(asList("success"), rec.events);
        assertEquals(0.001, a.getAdPrice(), 1e-9);
        assertEquals("AppLovin", a.getAdNetworkName());
        assertEquals(0.001, lastReport("filledValue").params.get("revenue"));
        a.startShowAd();
        idle(0);
        assertEquals(asList("success", "show"), rec.events);
        // The close fired through StubKnob reaches the listener as "close".
        StubKnob.close();
        idle(0);
        assertEquals(asList("success", "show", "close"), rec.events);
    }

    @Test
    public void amazonBidsGoIntoAdMobBundlesAndMaxLocalParameters() {
        Class<?>[] events = {APSAdMobCustomBannerEvent.class, APSAdMobCustomInterstitialEvent.class, APSAdMobCustomVideoEvent.class};
        // Zone types 0, 1 and 4 pair with the banner, interstitial and video events; the first two
        // carry their data in custom-event extras, video in network extras, and only the banner
        // gets width 320.
        int[] types = {0, 1, 4};
        for (int i = 0; i < 3; i++) {
            AdzConfig adz = adz(types[i], "a");
            adz.amazonIds = "app-key,slot-" + i;
            AdRequest.Builder builder = new AdRequest.Builder();
            AmazonManager.getInstance().addAmazonBundle(act, adz, builder, "union-1");
            AdRequest request = builder.build();
            Bundle b = i < 2 ? request.getCustomEventExtrasBundle(events[i]) : request.getNetworkExtrasBundle(events[i]);
            assertEquals("slot-" + i, b.getString("slot"));
            assertEquals(i == 0 ? 320 : 0, b.getInt("width"));
            assertEquals("union-1", b.getString("admobUnionId"));
        }

        AdzConfig adz = adz(0, "m");
        adz.amazonIds = "app-key,slot-m";
        MaxAdView view = new MaxAdView("u", act);
        MaxInterstitialAd inter = new MaxInterstitialAd("u", act);
        MaxRewardedAd rewarded = MaxRewardedAd.getInstance("u", act);
        AmazonManager.getInstance().addMaxAmazonBanner(act, adz, view);
        // Set just before the interstitial call, the flag fails only that load, which stores the
        // error and no response; the rewarded call after it still gets a response, and the slot id
        // is set either way.
        com.amazon.device.ads.StubKnob.failNextLoad = true;
        AmazonManager.getInstance().addMaxAmazonInterstitial(act, adz, inter);
        AmazonManager.getInstance().addMaxAmazonVideo(act, adz, rewarded);
        idle(0);
        assertTrue(view.localExtraParameters.get("amazon_ad_response") instanceof DTBAdResponse);
        assertEquals("slot-m", view.localExtraParameters.get("amazon_ad_banner_slotid"));
        assertTrue(inter.localExtraParameters.get("amazon_ad_error") instanceof AdError);
        assertFalse(inter.localExtraParameters.containsKey("amazon_ad_response"));
        assertEquals("slot-m", inter.localExtraParameters.get("amazon_ad_inter_slotid"));
        assertTrue(rewarded.localExtraParameters.get("amazon_ad_response") instanceof DTBAdResponse);
        assertEquals("slot-m", rewarded.localExtraParameters.get("amazon_ad_video_slotid"));
    }

    @Test
    public void bannerCountsOnlyTheFirstLoadResultOfEachRequest() throws Exception {
        initMax();
        AppLovinBannerAdapter a = banner("unit-first", false);
        a.requestAd(5000);
        idle(0);
        // Two reflective steps: the adapter's bannerAdView, then that view's listener.
        MaxAdViewAdListener l = field(field(a, "bannerAdView"), "listener");
        // These callbacks come after the request already succeeded, so neither counts: no new
        // event and no requestFail report.
        l.onAdLoadFailed("unit-first", new MaxError(204, "No fill"));
        l.onAdLoaded(new MaxAd("unit-first", "AppLovin", "p", 0.002, "exact", "c", null));
        assertEquals(asList("success"), rec.events);
        assertFalse(reportNames().contains("requestFail"));
        // The next request's load fails, and its MAX error code 204 reaches the listener.
        StubKnob.failNextLoad = true;
        a.requestAd(5000);
        idle(0);
        assertEquals(asList("success", "fail:204"), rec.events);
    }

    @Test
    public void bannerHoldsZMaticooRevenueUntilDisplayOtherNetworksReportAtOnce() throws Exception {
        initMax();
        // Revenue is fired before any display. For AppLovin, unionAdvPrice is sent at once and
        // maxRevenue is marked invalid; for ZMaticoo, the report waits and maxRevenue is valid.
        // Both end with 0.002 x 1,000,000 = "2000".
        for (String name : asList("ZMaticoo", "AppLovin")) {
            ReportServer.clear();
            StubKnob.networkName = name;
            AppLovinBannerAdapter a = banner("unit-z-" + name, false);
            a.requestAd(5000);
            MaxAdRevenueListener l = field(field(a, "bannerAdView"), "revenueListener");
            // revenue before the display
            l.onAdRevenuePaid(new MaxAd("unit-z", name, "zm-1", 0.002, "exact", "c", null));
            boolean waits = name.equals("ZMaticoo");
            assertEquals(!waits, reportNames().contains("unionAdvPrice"));
            idle(3000);
            assertEquals("2000", first("unionAdvPrice").params.get("price"));
            assertEquals(!waits, first("maxRevenue").params.get("invalidRevenue"));
        }
    }

    @Test
    public void biddingSucceedsWithPriceWaterfallPlainAndTheirReportsDiffer() {
        initMax();
        // A bidding child placement on plat 108 is attached to both bidding and waterfall configs.
        VirIdConfig child = new VirIdConfig();
        child.bidding = 1;
        child.platformId = 108;
        child.virId = "child-1";
        // Four runs, banner and hot splash, each as waterfall and as bidding: only bidding gives
        // price 0.001 and opens with bidPriceRequest and unionBidRequest, while waterfall opens
        // with unionRequest and sends requestAd.
        for (boolean bidding : new boolean[]{false, true}) {
            for (int kind = 0; kind < 2; kind++) {
                ReportServer.clear();
                AdPlatConfig2 p = plat(bidding ? 859 : 760, "unit-bw-" + kind + bidding, bidding);
                p.admobPlatVirIds = Collections.singletonList(child);
                BaseAdsAdapter a = kind == 0 ? new AppLovinBannerAdapter(root, act, adz(0, "bw"), p, rec)
                        : new AppLovinMaxSplashAdapter(root, act, adz(2, "bw"), p, rec);
                a.requestAd(5000);
                idle(0);
                assertEquals(bidding ? 0.001 : 0.0, a.getAdPrice(), 1e-9);
                assertEquals(bidding ? 0.001 : 0.0, (double) lastReport("requestSuccess").params.get("price"), 1e-9);
                assertEquals(bidding ? asList("bidPriceRequest", "unionBidRequest") : asList("unionRequest"),
                        reportNames().subList(0, bidding ? 2 : 1));
                assertEquals(bidding, reportNames().contains("unionBidRequestSuccess"));
                assertEquals(!bidding, reportNames().contains("requestAd"));
            }
        }
    }
}
