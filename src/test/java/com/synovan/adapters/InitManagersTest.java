/*
 * Tests the Chartboost, Fyber and Mintegral init managers built on BaseInitManager, and the
 * request time-out of an interstitial adapter. Each manager reads an id string, passes consent and
 * COPPA values to its SDK class and reports through an SdkInitListener. rec builds a listener that
 * appends "name:ok" or "name:fail" to got, so one list shows which callers were answered and in
 * what order. Managers are singletons; the Fyber and Mintegral tests drop the static instance so
 * that getInstance builds a fresh one. SDK failures are forced through the static failNextInit
 * flags of each StubKnob class.
 */
package com.synovan.adapters;

import static com.synovan.adapters.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.PlatformSettings;
import utils.PrivacyInfo;

/**
 * The init managers, the start rules of BaseInitManager and the request time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class InitManagersTest {

    private Activity act;
    /**
     * Shared by every listener from rec, in callback order.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BaseInitManager.SdkInitListener rec(String name) {
        return new BaseInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                got.add(name + ":ok");
            }

            @Override
            public void onInitFail(Object o) {
                got.add(name + ":fail");
            }
        };
    }

    @Test
    public void chartboostFailsWithoutBothIdsThenStartsWithConsent() {
        ChartboostInitManager manager = ChartboostInitManager.getInstance();
        // "app-only" has no comma, so there is no signature part and the init fails with the
        // message below.
        manager.initSDK(act, "app-only", rec("a"));
        idle(10);
        assertEquals(Arrays.asList("a:fail"), got);
        assertEquals("app id or app signature is empty", manager.getInitErrorMsg());

        // EEA with personal ads allowed makes the first consent a BEHAVIORAL GDPR entry; the COPPA
        // entry added later by updatePrivacyStates is second.
        PlatformSettings.getInstance().setLocationEea(true);
        PlatformSettings.getInstance().setAllowPersonalAds(true);
        manager.initSDK(act, "app,sig", rec("b"));
        idle(10);
        assertEquals(Arrays.asList("a:fail", "b:ok"), got);
        assertTrue(manager.isInit());
        assertEquals(GDPR.GDPR_CONSENT.BEHAVIORAL, ((GDPR) Chartboost.dataUseConsents.get(0)).getConsent());
        PrivacyInfo.setAgeRestrictedUser(true);
        manager.updatePrivacyStates();
        assertTrue(((COPPA) Chartboost.dataUseConsents.get(1)).getValue());
    }

    @Test
    public void fyberFailsOnAFailedStatusAndSetsConsentOnlyForEea() {
        // The flag fails this init; the user is not in the EEA, so no GDPR consent is set at all.
        com.fyber.inneractive.sdk.external.StubKnob.failNextInit = true;
        FyberInitManager.getInstance().initSDK(act, "fyber-app", rec("a"));
        idle(10);
        assertNull(InneractiveAdManager.gdprConsent);

        // A fresh manager for the second init, so the failed one is not reused.
        FyberInitManager.instance = null;
        PlatformSettings.getInstance().setLocationEea(true);
        FyberInitManager manager = FyberInitManager.getInstance();
        manager.initSDK(act, "fyber-app", rec("b"));
        idle(10);
        assertEquals(Arrays.asList("a:fail", "b:ok"), got);
        // EEA without personal ads allowed gives consent false.
        assertEquals(Boolean.FALSE, InneractiveAdManager.gdprConsent);
        manager.updatePrivacyStates();
        // The COPPA setter is called only once the user is age restricted: zero calls before, one
        // after.
        assertEquals(0, InneractiveAdManager.coppaCalls);
        PrivacyInfo.setAgeRestrictedUser(true);
        manager.updatePrivacyStates();
        assertEquals(1, InneractiveAdManager.coppaCalls);
    }

    @Test
    public void mintegralSetsConsentThenStartsOnTheMainThread() throws Exception {
        // The instance field is private, so reflection clears it to build a fresh manager.
        Field field = MintegralInitManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        PlatformSettings.getInstance().setLocationEea(true);
        PlatformSettings.getInstance().setAllowPersonalAds(true);
        MintegralInitManager manager = MintegralInitManager.getInstance();
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        com.mbridge.msdk.StubKnob.failNextInit = true;
        manager.initSDK(act, "app,key", rec("a"));
        // Consent, authority and the appKey (second part of "app,key") are set synchronously
        // inside initSDK, before any idle.
        assertEquals(Integer.valueOf(1), sdk.consentStatus);
        assertEquals(Integer.valueOf(1), sdk.userPrivateInfo.get("authority_all_info"));
        assertEquals("key", sdk.initConfig.get("appKey"));
        idle(10);
        assertEquals("init failed", manager.getInitErrorMsg());

        // Called from a worker thread: right after join the appId is still "app", and "app2"
        // appears only after the main looper runs, so the start is done on the main thread.
        Thread worker = new Thread(() -> manager.initSDK(act, "app2,key", rec("b")));
        worker.start();
        worker.join();
        assertEquals("app", sdk.initConfig.get("appId"));
        idle(10);
        assertEquals("app2", sdk.initConfig.get("appId"));
        assertEquals(Arrays.asList("a:fail", "b:ok"), got);
        PrivacyInfo.setAgeRestrictedUser(true);
        manager.updatePrivacyStates();
        assertEquals(Boolean.TRUE, sdk.coppaStatus);
    }

    @Test
    public void initStartsOnceTellsEveryWaiterAndRetriesAfterFailure() {
        // Each start adds one GDPR consent for an EEA user, so the list counts the starts.
        PlatformSettings.getInstance().setLocationEea(true);
        // The flag fails the first start. Calls a and b share that one start, so there is one
        // consent entry and both are told of the failure with the prefixed message.
        com.chartboost.sdk.StubKnob.failNextInit = true;
        ChartboostInitManager manager = ChartboostInitManager.getInstance();
        manager.initSDK(act, "app,sig", rec("a"));
        manager.initSDK(act, "app,sig", rec("b"));
        idle(10);
        assertEquals(Arrays.asList("a:fail", "b:fail"), got);
        assertEquals("StartError: start failed", manager.getInitErrorMsg());
        assertEquals(1, Chartboost.dataUseConsents.size());

        // After the failure a new start is made: c and d share it, giving a second consent entry.
        manager.initSDK(act, "app,sig", rec("c"));
        manager.initSDK(act, "app,sig", rec("d"));
        idle(10);
        // The manager is already initialized, so e is answered at once, without idle, and no third
        // start is made.
        manager.initSDK(act, "app,sig", rec("e"));
        assertEquals(Arrays.asList("a:fail", "b:fail", "c:ok", "d:ok", "e:ok"), got);
        assertEquals(2, Chartboost.dataUseConsents.size());
    }

    @Test
    public void requestWithoutResultInTimeTimesOutAndResultInTimeCancelsIt() {
        TestSupport.Recorder listener = new TestSupport.Recorder();
        // The waterfall load fills 200 ms after the request, so the 100 ms limit runs out first,
        // while with 1000 ms the fill arrives in time and the time-out is cancelled.
        MaxInterstitialAdapter2 adapter = new MaxInterstitialAdapter2(act, TestSupport.adz(1, "i-timeout"),
                TestSupport.plat(760, "unit-timeout", false), listener);
        assertTrue(adapter.requestAd(100));
        idle(500);
        assertTrue(adapter.isTimeOut);
        // requestTimeOut finished the adapter: the ad that loaded late is dropped.
        assertFalse(adapter.isLoaded());
        assertEquals(Arrays.asList("fail:time out"), listener.events);
        assertEquals("time out", TestSupport.lastReport("requestFail").params.get("msg"));

        assertTrue(adapter.requestAd(1000));
        idle(2000);
        assertFalse(adapter.isTimeOut);
        assertTrue(adapter.isLoaded());
        assertEquals(Arrays.asList("fail:time out", "success"), listener.events);
    }
}
