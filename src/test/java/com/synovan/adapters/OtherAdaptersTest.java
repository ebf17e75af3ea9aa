/*
 * Checks the Mintegral rewarded video, the AdMob app-open ad and the icon ad against the listener
 * calls they make, with network state and SDK outcomes controlled through stub knobs. Every test
 * starts from TestSupport.reset and a fresh activity, triggers the adapter, then runs idle so the
 * queued callbacks reach the Recorder. Report-server events are read back to check the creative
 * ids and click counts that were sent.
 */
package com.synovan.adapters;

import static com.synovan.adapters.TestSupport.adz;
import static com.synovan.adapters.TestSupport.idle;
import static com.synovan.adapters.TestSupport.lastReport;
import static com.synovan.adapters.TestSupport.plat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mbridge.msdk.StubKnob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OtherAdaptersTest {

    private Activity activity;
    private final TestSupport.Recorder rec = new TestSupport.Recorder();

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a Mintegral adapter whose adIdVals end with the given unit, requests it, and runs the
     * looper so the load has finished before it returns.
     */
    private MintegralInterstitialVideoAdapter loadedMintegral(String unit) {
        MintegralInterstitialVideoAdapter ad = new MintegralInterstitialVideoAdapter(activity, adz(4, unit), plat(241, "app,key," + unit, false), rec);
        assertTrue(ad.requestAd(5000));
        idle(100);
        return ad;
    }

    @Test
    public void mintegralLoadsWithTheRequestIdAndRewardsAShownVideoOnClose() {
        // Set before the load so the requestSuccess report carries it as creativeId.
        StubKnob.creativeId = "req-15";
        MintegralInterstitialVideoAdapter ad = loadedMintegral("unit15");
        assertEquals("req-15", lastReport("requestSuccess").params.get("creativeId"));
        ad.startShowAd();
        idle(100);
        StubKnob.close();
        idle(100);
        // A show that runs to the end yields started, completed and rewarded before the close.
        assertEquals(Arrays.asList("success", "started", "completed", "rewarded", "close"), rec.events);
    }

    // A close that follows a failed show grants nothing, even when an earlier show had started.
    @Test
    public void mintegralRewardsOnlyAfterAShow() {
        MintegralInterstitialVideoAdapter ad = loadedMintegral("unit15r");
        ad.startShowAd();
        idle(100);
        ad.requestAd(5000);
        idle(100);
        rec.events.clear();
        StubKnob.failNextShow = true;
        ad.startShowAd();
        idle(100);
        StubKnob.close();
        idle(100);
        // After the failed show the list holds a show error with code 0 and two closes, but no
        // started, completed or rewarded, even though the first show had started.
        assertEquals(Arrays.asList("showError:0", "close", "close"), rec.events);
    }

    @Test
    public void admobAppOpenShowsOnLoadAndReportsShowFailure() {
        com.google.android.gms.ads.StubKnob.creativeId = "resp-21";
        // No startShowAd is called in this test: the "show" event comes from the load alone.
        AdmobAppOpenAdapter ad = new AdmobAppOpenAdapter(null, activity, adz(2, "s21"), plat(108, "unit21", false), rec);
        assertTrue(ad.requestAd(5000));
        idle(100);
        assertEquals("resp-21", ad.getCreativeId());
        com.google.android.gms.ads.StubKnob.close();
        idle(100);
        com.google.android.gms.ads.StubKnob.failNextShow = true;
        ad.requestAd(5000);
        idle(100);
        // The second load sets failNextShow, so it yields "success" followed by "showError:1" with
        // no close.
        assertEquals(Arrays.asList("success", "show", "close", "success", "showError:1"), rec.events);
    }

    @Test
    public void iconAdsLoadShowAndReportACreativesClickOncePerLoad() {
        IconAdAdapter other = new IconAdAdapter(activity, adz(5, "c25"), plat(529, "loc", false), rec);
        // An adapter built with platform id 529 refuses the request, while the one below with
        // 52801 is allowed.
        assertFalse(other.requestAd(5000));
        IconAdAdapter ad = new IconAdAdapter(activity, adz(5, "c25"), plat(52801, "loc", false), rec);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, requestAd returns false.
        assertFalse(ad.requestAd(5000));
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(ad.requestAd(5000));
        idle(100);
        ad.startShowAd();
        idle(100);
        view.StubKnob.click("icon-1");
        view.StubKnob.click("icon-1");
        view.StubKnob.click("icon-2");
        idle(100);
        ad.requestAd(5000);
        idle(100);
        view.StubKnob.click("icon-1");
        idle(100);
        // The listener hears every click (four in all), but the report server gets one click per
        // creative per load: icon-1 and icon-2 in the first load and icon-1 again after the
        // reload, so three.
        assertEquals(Arrays.asList("success", "show", "show", "click", "click", "click", "success", "click"), rec.events);
        assertEquals(3, Collections.frequency(TestSupport.reportNames(), "click"));
    }
}
