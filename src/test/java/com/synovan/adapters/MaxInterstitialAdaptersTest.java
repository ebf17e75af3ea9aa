/*
 * Tests the MAX interstitial, interstitial-to-video and rewarded adapters: load timing, show,
 * click and close events, revenue reports, time-outs, price filters and fills by other networks. A
 * bidding request succeeds 500 ms after it starts and a waterfall one after 200 ms, as the
 * idle(499)/idle(1) and idle(199)/idle(1) pairs pin down. When a time-out comes while an ad is
 * still loading, the ad is parked in MaxAdCache, and a later adapter for the same unit takes it
 * over once it has loaded. StubKnob sets revenue, network and placement, and its click and close
 * fire the callbacks of the ad on show.
 */
package com.synovan.adapters;

import static com.synovan.adapters.TestSupport.adz;
import static com.synovan.adapters.TestSupport.idle;
import static com.synovan.adapters.TestSupport.lastReport;
import static com.synovan.adapters.TestSupport.plat;
import static com.synovan.adapters.TestSupport.reportNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adv.report.ReportServer;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StubKnob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import config.AdPlatConfig2;
import config.AdzConfig;
import config.VirIdConfig;

@RunWith(RobolectricTestRunner.class)
public class MaxInterstitialAdaptersTest {

    private final TestSupport.Recorder rec = new TestSupport.Recorder();
    private Activity act;

    @Before
    public void setUp() {
        TestSupport.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Object param(String event, String key) {
        return lastReport(event).params.get(key);
    }

    /**
     * Click and close are fired on the ad just shown, and idle lets the posted callbacks reach the
     * recorder.
     */
    private void showAndClose(BaseAdsAdapter adapter) {
        adapter.startShowAd();
        StubKnob.click();
        StubKnob.close();
        idle(0);
    }

    @Test
    public void biddingInterstitialLoadsShowsAndReportsScaledRevenue() {
        StubKnob.revenue = 0.0025;
        MaxInterstitialAdapter a = new MaxInterstitialAdapter(act, adz(1, "i9"), plat(859, "u9", true), rec);
        assertTrue(a.requestAd(5000));
        // Nothing at 499 ms; success arrives exactly at 500 ms.
        idle(499);
        assertTrue(rec.events.isEmpty());
        idle(1);
        assertEquals(Arrays.asList("success"), rec.events);
        assertTrue(AppLovinSdk.getInstance(act).isInitialized());
        assertEquals("max", AppLovinSdk.getInstance(act).getMediationProvider());
        assertEquals(0.0025, a.getAdPrice(), 0);
        assertEquals("AppLovin", a.getAdNetworkName());
        assertEquals(0.0025, param("filledValue", "revenue"));
        showAndClose(a);
        assertEquals(Arrays.asList("success", "show", "click", "close"), rec.events);
        assertTrue(reportNames().containsAll(Arrays.asList("requestSuccess", "show", "click", "close")));
        // 0.0025 x 1,000,000, two decimals at most, no trailing zeros
        assertEquals("2500", param("advPrice", "price"));
        assertEquals("2500", param("unionAdvPrice", "price"));
        // maxRevenue is sent later than advPrice: it appears only after 2000 more ms.
        assertNull(lastReport("maxRevenue"));
        idle(2000);
        Map<String, Object> max = lastReport("maxRevenue").params;
        assertEquals(0.0025, max.get("revenue"));
        assertEquals(859, max.get("platId"));
        assertEquals("creative-1", max.get("creativeIdPrimary"));
        // The zone has no price filter, so purchase reports are allowed.
        assertEquals(true, max.get("canReportPurchase"));
    }

    @Test
    public void waterfallInterstitialReportsRevenueAndUserValuePrice() {
        // 0.00123456 x 1,000,000 = 1234.56, so advPrice reads "1234.56".
        StubKnob.revenue = 0.00123456;
        MaxInterstitialAdapter2 a = new MaxInterstitialAdapter2(act, adz(1, "i10"), plat(760, "u10", false), rec);
        a.requestAd(5000);
        idle(199);
        assertTrue(rec.events.isEmpty());
        idle(1);
        assertEquals(Arrays.asList("success"), rec.events);
        assertTrue(reportNames().contains("requestAd"));
        assertEquals("AppLovin", a.getAdNetworkName());
        assertEquals(0.00123456, param("filledValue", "revenue"));
        showAndClose(a);
        assertEquals(Arrays.asList("success", "show", "click", "close"), rec.events);
        // The waterfall adapter also reports the raw revenue as userValuePrice.
        assertEquals(0.00123456, param("userValueGroupPrice", "userValuePrice"));
        assertEquals("1234.56", param("advPrice", "price"));
        idle(2000);
        assertEquals(760, param("maxRevenue", "platId"));
    }

    @Test
    public void interstitialToVideoRewardsOnHideAndTagsExchangeFills() {
        StubKnob.networkName = "APPLOVIN_EXCHANGE";
        // Zone type 4 on plat 242; the exchange fill is reported with platformId 248.
        MaxC2SInterstitialAdapter a = new MaxC2SInterstitialAdapter(act, adz(4, "v11"), plat(242, "u11", true), rec);
        a.requestAd(5000);
        idle(500);
        assertEquals(Arrays.asList("success"), rec.events);
        assertEquals(0.001, a.getAdPrice(), 0);
        assertEquals(248, param("requestSuccess", "platformId"));
        a.startShowAd();
        idle(0);
        assertEquals(Arrays.asList("success", "started"), rec.events);
        StubKnob.close();
        idle(0);
        // Showing gives "started"; close then gives completed, rewarded and close, in that order.
        assertEquals(Arrays.asList("success", "started", "completed", "rewarded", "close"), rec.events);
    }

    @Test
    public void rewardedParkedOnTimeOutIsTakenOverAndRewards() {
        // The SDK starts first, so the load begins before the posted time-out runs.
        MaxRewardedAdapter first = new MaxRewardedAdapter(act, adz(4, "v12"), plat(859, "u12", true), new TestSupport.Recorder());
        // A zero time-out fires right after the load has begun, so that ad is parked under the
        // bare unit id "u12"; the second adapter takes it over and empties the cache.
        first.requestAd(0);
        idle(0);
        assertNotNull(MaxAdCache.getMaxAds("u12"));
        MaxRewardedAdapter a = new MaxRewardedAdapter(act, adz(4, "v12"), plat(859, "u12", true), rec);
        a.requestAd(5000);
        idle(500);
        assertNull(MaxAdCache.getMaxAds("u12"));
        assertEquals(Arrays.asList("success"), rec.events);
        assertEquals(0.001, a.getAdPrice(), 0);
        assertEquals("AppLovin", a.getAdNetworkName());
        assertEquals(0.001, param("filledValue", "revenue"));
        a.startShowAd();
        idle(0);
        StubKnob.close();
        idle(0);
        assertEquals(Arrays.asList("success", "started", "completed", "rewarded", "close"), rec.events);
    }

    @Test
    public void parkedAdIsTakenOverOnlyOnceItHasLoaded() {
        TestSupport.Recorder firstRec = new TestSupport.Recorder();
        MaxInterstitialAdapter first = new MaxInterstitialAdapter(act, adz(1, "k"), plat(859, "u13", true), firstRec);
        MaxInterstitialAdapter a = new MaxInterstitialAdapter(act, adz(1, "k"), plat(859, "u13", true), rec);
        assertTrue(first.requestAd(0));
        // Tasks run one at a time to stop between the load start and the time-out.
        shadowOf(Looper.getMainLooper()).runOneTask(); // SDK started, load begun
        assertFalse(a.isRequestingC2SInstanceAds());
        shadowOf(Looper.getMainLooper()).runOneTask(); // time-out: parked while loading
        assertEquals(Arrays.asList("fail:time out"), firstRec.events);
        // Parked but not yet loaded, so a new adapter sees a request in progress.
        assertTrue(a.isRequestingC2SInstanceAds());
        idle(0);
        assertFalse(a.isRequestingC2SInstanceAds());
        a.requestAd(5000);
        idle(500);
        // For this interstitial the parked ad is cached under "u13_859_k_1"; it is empty once
        // taken over.
        assertNull(MaxAdCache.getMaxAds("u13_859_k_1"));
        assertEquals(Arrays.asList("success"), rec.events);
        assertEquals("creative-1", a.getCreativeId());
        a.startShowAd();
        idle(0);
        assertEquals(Arrays.asList("success", "show"), rec.events);
        // Showing a taken-over ad sends timeOutShow with code 200, and the first adapter gets no
        // further events.
        assertEquals(200, param("timeOutShow", "code"));
        assertEquals(Arrays.asList("fail:time out"), firstRec.events);
    }

    @Test
    public void timeOutAfterTheLoadParksNothingThatBlocksTheNextRequest() {
        List<BiFunction<AdPlatConfig2, TestSupport.Recorder, BaseInterstitialAdapter>> makers = Arrays.asList(
                (p, r) -> new MaxInterstitialAdapter(act, adz(1, "d"), p, r),
                (p, r) -> new MaxC2SInterstitialAdapter(act, adz(4, "d"), p, r),
                (p, r) -> new MaxRewardedAdapter(act, adz(4, "d"), p, r));
        for (int i = 0; i < makers.size(); i++) {
            String unit = "ud" + i;
            // loaded at once, success due at 500 ms: the time-out comes between
            makers.get(i).apply(plat(859, unit, true), new TestSupport.Recorder()).requestAd(300);
            idle(1000);
            TestSupport.Recorder next = new TestSupport.Recorder();
            BaseInterstitialAdapter a = makers.get(i).apply(plat(859, unit, true), next);
            assertFalse(unit, a.isRequestingC2SInstanceAds());
            a.requestAd(5000);
            idle(500);
            assertEquals(unit, Arrays.asList("success"), next.events);
        }
    }

    @Test
    public void adThatLoadedBeforeTheTimeOutStaysWithItsAdapter() {
        MaxInterstitialAdapter a = new MaxInterstitialAdapter(act, adz(1, "s"), plat(859, "u15", true), rec);
        a.requestAd(300);
        idle(1000);
        // The ad had loaded before the time-out, so nothing is parked and the same adapter can
        // still show it.
        assertNull(MaxAdCache.getMaxAds("u15_859_s_1"));
        rec.events.clear();
        showAndClose(a);
        assertEquals(Arrays.asList("show", "click", "close"), rec.events);
    }

    @Test
    public void waterfallLoadAfterTimeOutIsDropped() {
        MaxInterstitialAdapter2 a = new MaxInterstitialAdapter2(act, adz(1, "t"), plat(760, "u14", false), rec);
        a.requestAd(100);
        idle(1000);
        assertEquals(Arrays.asList("fail:time out"), rec.events);
        // the fill that comes 200 ms after the load is not handled at all
        assertFalse(reportNames().contains("requestAd"));
    }

    @Test
    public void priceFilterOfTheFillsNetworkStopsThePurchaseReport() {
        // 0.001 x 1000 = 1.0 is within the 1.0 filter and reports go out; 0.0011 x 1000 = 1.1
        // exceeds it, so advPrice and unionAdvPrice are not sent and canReportPurchase is false.
        double[] revenues = {0.001, 0.0011};
        for (double revenue : revenues) {
            ReportServer.clear();
            StubKnob.revenue = revenue;
            AdzConfig zone = adz(1, "f" + revenue);
            // AppLovin fills are filtered under 760 whatever the adapter's plat id
            zone.priceFilterMap = Collections.singletonMap("760", 1.0);
            MaxInterstitialAdapter a = new MaxInterstitialAdapter(act, zone, plat(859, "uf", true), rec);
            a.requestAd(5000);
            idle(500);
            a.startShowAd();
            idle(2000);
            boolean allowed = revenue * 1000 <= 1.0;
            assertEquals(allowed, lastReport("advPrice") != null);
            assertEquals(allowed, lastReport("unionAdvPrice") != null);
            assertEquals(allowed, param("maxRevenue", "canReportPurchase"));
        }
    }

    @Test
    public void rewardOnlyAfterADisplay() {
        MaxC2SInterstitialAdapter a = new MaxC2SInterstitialAdapter(act, adz(4, "r"), plat(242, "u16", true), rec);
        a.requestAd(5000);
        idle(500);
        // The show fails with code -1; the hide that follows gives close but no reward.
        StubKnob.failNextShow = true;
        a.startShowAd();
        idle(0);
        a.maxAdListener.onAdHidden(null); // the SDK hides an ad it never displayed
        assertEquals(Arrays.asList("success", "showError:-1", "close"), rec.events);
    }

    @Test
    public void otherNetworkFillReportsThroughItsChildPlacement() {
        // The AdMob fill's placement matches the child's virId, so price reports go through that
        // child: childAdvPrice with 0.001 shown as "1000", and unionAdvPrice under the child's
        // plat 108.
        StubKnob.networkName = "AdMob";
        StubKnob.networkPlacement = "admob-1";
        VirIdConfig child = new VirIdConfig();
        child.platformId = 108;
        child.virId = "admob-1";
        AdPlatConfig2 config = plat(859, "u17", true);
        config.admobPlatVirIds = Collections.singletonList(child);
        MaxInterstitialAdapter a = new MaxInterstitialAdapter(act, adz(1, "o"), config, rec);
        a.requestAd(5000);
        idle(500);
        showAndClose(a);
        assertEquals(Arrays.asList("success", "show", "click", "close"), rec.events);
        // not AppLovin's own fill and its child does not bid: no ad events, no advPrice
        assertFalse(reportNames().contains("requestSuccess"));
        assertFalse(reportNames().contains("show"));
        assertNull(lastReport("advPrice"));
        Map<String, Object> price = lastReport("childAdvPrice").params;
        assertEquals("admob-1", price.get("childPid"));
        assertEquals("1000", price.get("price"));
        assertEquals("u17", price.get("unitId"));
        assertEquals(0.001, price.get("adPrice"));
        assertEquals(108, param("unionAdvPrice", "platformId"));
    }
}
