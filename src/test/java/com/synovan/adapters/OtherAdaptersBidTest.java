/*
 * Drives three bidding adapters on a Robolectric activity and checks the listener calls and report
 * events each one produces. Each test builds an adapter on the shared RelativeLayout root with
 * TestSupport configs. It then alternates adapter calls with idle, so queued main-looper work runs
 * before each assertion, and the Recorder keeps the listener calls in order. The Amazon adapter is
 * priced from online config, while the InMobi and Vungle adapters hand out a token-backed
 * BidRequest and are fed a BidResult through onBidResult before they load and show.
 */
package com.synovan.adapters;

import static com.synovan.adapters.TestSupport.adz;
import static com.synovan.adapters.TestSupport.idle;
import static com.synovan.adapters.TestSupport.lastReport;
import static com.synovan.adapters.TestSupport.plat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.DTBAdView;
import com.common.common.ConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import bid.BidRequest;
import bid.BidResult;

@RunWith(RobolectricTestRunner.class)
public class OtherAdaptersBidTest {

    private Activity activity;
    private RelativeLayout root;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final TestSupport.Recorder rec = new TestSupport.Recorder();

    @Before
    public void setUp() {
        // Runs before any adapter exists, so singletons and stub knobs left by an earlier test
        // cannot change this one.
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        // The banner tests later read the adapter's view as the first child of this root.
        activity.setContentView(root);
    }

    @Test
    public void amazonBannerPricesTheBidAndFetchesItsCreative() {
        // Must be set before preLoadBid; with this price point the test expects a price of 1.5 and
        // a "bid:1.5" event.
        ConfigHelper.setOnlineConfigParams(Collections.singletonMap("amazon_price_points", "{\"p1\":1500}"));
        AmazonC2SBannerAdapter ad = new AmazonC2SBannerAdapter(root, activity, adz(0, "b17"), plat(872, "app,slot", true), rec);
        // Here preLoadBid returns a request at once, unlike the token adapters below, whose first
        // call returns null.
        assertNotNull(ad.preLoadBid());
        idle(100);
        assertEquals(1.5, ad.getAdPrice(), 1e-9);
        assertTrue(ad.requestAd(5000));
        idle(100);
        ad.startShowAd();
        idle(100);
        ViewGroup.LayoutParams lp = root.getChildAt(0).getLayoutParams();
        assertTrue(root.getChildAt(0) instanceof DTBAdView);
        // The banner is expected at 320 by 50 dp converted to pixels by the screen density; the
        // 0.5 tolerance absorbs rounding to whole pixels.
        assertEquals(320 * activity.getResources().getDisplayMetrics().density, lp.width, 0.5);
        assertEquals(50 * activity.getResources().getDisplayMetrics().density, lp.height, 0.5);
        assertEquals(Arrays.asList("bid:1.5", "success", "show"), rec.events);

        rec.events.clear();
        // Makes the next load fail, so the repeated bid reports a price of 0.0 and no success or
        // show.
        com.amazon.device.ads.StubKnob.failNextLoad = true;
        ad.preLoadBid();
        idle(100);
        assertEquals(Arrays.asList("bid:0.0"), rec.events);
    }

    @Test
    public void inmobiBannerBidsWithTheTokenAndLoadsThePayload() {
        InmobiS2SBannerAdapter ad = new InmobiS2SBannerAdapter(root, activity, adz(0, "b18"), plat(331, "acc,331001", true), rec);
        // The first call returns null; the request only appears after the looper has run, at the
        // second call.
        assertNull(ad.preLoadBid());
        idle(100);
        BidRequest request = ad.preLoadBid();
        assertEquals("token-{tp=c_adv, tp-ver=2.14}", request.getToken());
        // The placement id is taken from the second comma-separated value of adIdVals.
        assertEquals("331001", request.getPlacementId());
        // The BidResult supplies the price of 2.5 that is seen in the "bid:2.5" event and in
        // getAdPrice, plus the win and loss urls checked later.
        ad.onBidResult(new BidResult(2.5, "payload", "nurl", "lurl"));
        assertTrue(ad.requestAd(5000));
        idle(100);
        ad.startShowAd();
        idle(100);
        com.inmobi.sdk.StubKnob.click();
        idle(100);
        assertEquals(Arrays.asList("bid:2.5", "success", "show", "click"), rec.events);
        assertEquals(2.5, ad.getAdPrice(), 1e-9);
        // A won auction sends a winNotice whose url is the nurl from the BidResult, even though
        // the price passed here (2.0) differs from the bid.
        ad.receiveBidResult(true, 2.0, "USD", null);
        assertEquals("nurl", lastReport("winNotice").params.get("url"));
    }

    @Test
    public void vungleInterstitialBidsWithTheTokenAndPlaysTheMarkup() {
        VungleS2SInterstitialAdapter ad = new VungleS2SInterstitialAdapter(root, activity, adz(1, "i24"), plat(790, "app,place", true), rec);
        assertNull(ad.preLoadBid());
        idle(100);
        assertEquals("vungle-token-app", ad.preLoadBid().getToken());
        ad.onBidResult(new BidResult(3.0, "markup", "nurl", "lurl"));
        // Set before requestAd so the load picks it up and getCreativeId can return it.
        com.vungle.ads.StubKnob.creativeId = "crid-24";
        assertTrue(ad.requestAd(5000));
        idle(100);
        assertEquals("crid-24", ad.getCreativeId());
        ad.startShowAd();
        idle(100);
        com.vungle.ads.StubKnob.close();
        idle(100);
        assertEquals(Arrays.asList("bid:3.0", "success", "show", "close"), rec.events);
    }

    // A lost auction sends the loss url with the second price, not the win url.
    @Test
    public void lostAuctionSendsTheLossNotice() {
        VungleS2SInterstitialAdapter ad = new VungleS2SInterstitialAdapter(root, activity, adz(1, "i24l"), plat(790, "app,place", true), rec);
        // onBidResult alone, without preLoadBid or a load, is enough for the adapter to send
        // auction notices.
        ad.onBidResult(new BidResult(3.0, "markup", "nurl", "lurl"));
        ad.receiveBidResult(false, 2.0, "USD", Collections.singletonMap("losePlat", 331));
        assertEquals("lurl", lastReport("lossNotice").params.get("url"));
        // params holds Objects, so this passes only if the price was stored as a Double equal to
        // 2.0.
        assertEquals(2.0, lastReport("lossNotice").params.get("price"));
        // lastReport returns null when no event of that name was sent.
        assertNull(lastReport("winNotice"));
    }
}
