/*
 * Runs the Unity interstitial, rewarded video and banner adapters through loading, showing,
 * clicks, skips and failures, with stub knobs setting the SDK's result. Each test resets
 * TestSupport, builds an adapter on a fresh activity, and calls idle after each step so the
 * callbacks land in the Recorder before the list is compared. The interstitial test also reads
 * getShowOutTime before and after the UNITY_IS_SHOW_FLAG config is set.
 */
package com.synovan.adapters;

import static com.synovan.adapters.TestSupport.adz;
import static com.synovan.adapters.TestSupport.idle;
import static com.synovan.adapters.TestSupport.plat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.common.common.ConfigHelper;
import com.unity3d.ads.StubKnob;
import com.unity3d.services.banners.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OtherAdaptersUnityTest {

    private Activity activity;
    private final TestSupport.Recorder rec = new TestSupport.Recorder();

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialLoadsShowsAndClosesEvenOnShowFailure() {
        UnityInterstitialAdapter ad = new UnityInterstitialAdapter(activity, adz(1, "i13"), plat(642, "game,inter", false), rec);
        assertTrue(ad.requestAd(5000));
        idle(100);
        assertTrue(ad.isLoaded());
        // With no online config the show timeout is 60000.
        assertEquals(60000, ad.getShowOutTime());
        ad.startShowAd();
        StubKnob.click();
        idle(100);
        // StubKnob.click runs before the looper is idled, yet the expected order puts the click
        // after the close.
        assertEquals(Arrays.asList("success", "show", "close", "click"), rec.events);
        // The report server names match the listener order, except that a load is reported as
        // requestSuccess.
        assertEquals(Arrays.asList("requestSuccess", "show", "close", "click"), TestSupport.reportNames());

        rec.events.clear();
        ad.requestAd(5000);
        idle(100);
        StubKnob.failNextShow = true;
        ad.startShowAd();
        idle(100);
        // A failed show is expected to yield a show error with code 0 followed by a close.
        assertEquals(Arrays.asList("success", "showError:0", "close"), rec.events);
        ConfigHelper.setOnlineConfigParams(Collections.singletonMap("UNITY_IS_SHOW_FLAG", "true"));
        // Once the online flag is "true", the show timeout drops to 0.
        assertEquals(0, ad.getShowOutTime());
    }

    @Test
    public void videoRewardsACompletedView() {
        UnityVideoAdapter ad = new UnityVideoAdapter(activity, adz(4, "v14"), plat(642, "game,video", false), rec);
        assertTrue(ad.requestAd(5000));
        idle(100);
        assertEquals(60000, ad.getShowOutTime());
        ad.startShowAd();
        // isLoaded is already false right after startShowAd, before the looper has run.
        assertFalse(ad.isLoaded());
        idle(100);
        StubKnob.failNextShow = true;
        ad.requestAd(5000);
        idle(100);
        ad.startShowAd();
        idle(100);
        assertEquals(Arrays.asList("success", "started", "completed", "rewarded", "close",
                "success", "showError:0", "close"), rec.events);
    }

    @Test
    public void bannerStartsInitFirstThenLoadsAndShows() {
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        UnityBannerAdapter ad = new UnityBannerAdapter(root, activity, adz(0, "b20"), plat(642, "game,banner", false), rec);
        // The first request returns false, and idling afterwards brings no listener events.
        assertFalse(ad.requestAd(5000));
        idle(100);
        assertTrue(rec.events.isEmpty());
        // A second request after idling is accepted and later loads.
        assertTrue(ad.requestAd(5000));
        idle(100);
        ad.startShowAd();
        idle(100);
        assertTrue(root.getChildAt(0) instanceof BannerView);
        StubKnob.click();
        idle(100);
        assertEquals(Arrays.asList("success", "show", "click"), rec.events);
    }

    // A skipped video closes without completion or reward.
    @Test
    public void videoGivesNoRewardForASkippedView() {
        UnityVideoAdapter ad = new UnityVideoAdapter(activity, adz(4, "v14s"), plat(642, "game,video", false), rec);
        ad.requestAd(5000);
        idle(100);
        // A skipped show yields started and close, but no completed or rewarded.
        StubKnob.skipNextShow = true;
        ad.startShowAd();
        idle(100);
        assertEquals(Arrays.asList("success", "started", "close"), rec.events);
    }
}
