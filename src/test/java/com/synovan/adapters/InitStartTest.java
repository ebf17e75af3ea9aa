/*
 * Tests application-start SDK initialization through the adapters' initAdsSdk on the Robolectric
 * Application rather than on an activity. setUp marks the user as in the EEA and age restricted,
 * so the tests can check which consent and COPPA values reach each SDK class. The AppLovin, Unity
 * and Vungle tests also check that updatePrivacyStates applies the age and consent values only
 * after init succeeds. The fast-app test checks that its manager is initialized as soon as
 * initAdsSdk returns.
 */
package com.synovan.adapters;

import static com.synovan.adapters.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.common.common.ConfigHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import utils.PlatformSettings;
import utils.PrivacyInfo;

/**
 * The SDK starts at application start.
 */
@RunWith(RobolectricTestRunner.class)
public class InitStartTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        PlatformSettings.getInstance().setLocationEea(true);
        PrivacyInfo.setAgeRestrictedUser(true);
    }

    @Test
    public void appLovinStartsWithItsUnitsAndGetsPrivacyAfterInit() {
        PlatformSettings.getInstance().setAllowPersonalAds(true);
        MaxManagerAdapter adapter = new MaxManagerAdapter();
        // Only the part before the comma, "unit-start", is handed to the SDK as an ad unit id.
        adapter.addUnitId(760, "unit-start,x", TestSupport.adz(1, "i1"));
        // initAtStart "false" keeps the SDK from starting, so updatePrivacyStates leaves consent
        // unset.
        ConfigHelper.setOnlineConfigParams(Collections.singletonMap("initAtStart", "false"));
        adapter.initAdsSdk(app, "");
        idle(10);
        assertFalse(AppLovinSdk.getInstance(app).isInitialized());
        adapter.updatePrivacyStates();
        assertNull(AppLovinPrivacySettings.hasUserConsent(app));

        // With the params cleared, the same call starts the SDK.
        ConfigHelper.setOnlineConfigParams(null);
        adapter.initAdsSdk(app, "");
        idle(10);
        assertTrue(AppLovinSdk.getInstance(app).isInitialized());
        assertEquals(Collections.singletonList("unit-start"), AppLovinSdk.getInstance(app).getAdUnitIds());
        adapter.updatePrivacyStates();
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.hasUserConsent(app));
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.isAgeRestrictedUser(app));
    }

    @Test
    public void unityStartsWithGdprMetadataAndKeepsAFailedInit() {
        com.unity3d.ads.StubKnob.failNextInit = true;
        MaxAdsSdkAdapter adapter = new MaxAdsSdkAdapter();
        adapter.initAdsSdk(app, "game-1");
        // gdpr.consent is committed synchronously inside initAdsSdk; it is false because personal
        // ads were not allowed.
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
        idle(10);
        UnityInitManager manager = UnityInitManager.getInstance();
        // The manager keeps the error and message of the failed init.
        assertEquals(UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, manager.getError());
        assertEquals("init failed", manager.getMessage());
        adapter.updatePrivacyStates();
        // No privacy metadata is sent while the init has failed.
        assertNull(MetaData.committed.get("user.nonbehavioral"));

        // A second call retries and, without the flag, succeeds.
        adapter.initAdsSdk(app, "game-1");
        idle(10);
        assertTrue(manager.isInit());
        adapter.updatePrivacyStates();
        assertEquals(true, MetaData.committed.get("user.nonbehavioral"));
    }

    @Test
    public void splashAdvanceStartsVungleAndGetsPrivacyAfterInit() {
        SplashInitAdvanceAdapter adapter = new SplashInitAdvanceAdapter();
        adapter.initAdsSdk(app, "vungle-app");
        // The GDPR opt-in is already false before the init completes, but COPPA is not set until
        // it has completed.
        adapter.updatePrivacyStates();
        assertNull(VunglePrivacySettings.coppaStatus);
        assertEquals(Boolean.FALSE, VunglePrivacySettings.gdprOptIn);
        idle(10);
        assertTrue(VungleAds.isInitialized());
        adapter.updatePrivacyStates();
        assertEquals(Boolean.TRUE, VunglePrivacySettings.coppaStatus);
    }

    @Test
    public void fastAppStartsItsManager() {
        FastAppSdkAdapter adapter = new FastAppSdkAdapter();
        adapter.initAdsSdk(app, "fast-app");
        // True without any idle: the manager is started synchronously.
        assertTrue(SdkInitManager.getInstance().isInit());
        assertTrue(adapter.isFastApp());
    }
}
