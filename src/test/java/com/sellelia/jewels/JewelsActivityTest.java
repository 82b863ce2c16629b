/*
 * Drives the Android activity under Robolectric, with graphics shadowed, to check that it hands
 * itself to the game, opens the store page, credits purchases and manages its banner stream and
 * interstitial dialogs. Each test gets a freshly set-up activity and a new default JewelsState.
 * Paid billing and failing InMobi requests are static switches that tearDown turns off again. Work
 * posted for the game thread runs only when runPosted drains it, and ad callbacks posted to the
 * main looper arrive only when idle runs, so assertions on their effects must come after those
 * calls.
 */
package com.sellelia.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.sdk.banner.AdView;

import com.badlogic.gdx.utils.Array;
import com.galribex.AdViewStream;
import com.inmobi.monetization.IMInterstitial;
import com.sellelia.jewels.states.JewelsState;
import com.sellelia.stubs.Billing;
import com.sellelia.stubs.ShadowAndroidGraphics;
import com.sellelia.util.AdsUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class JewelsActivityTest {

    private JewelsActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its whole start-up, so the banner stream is already
        // in the content view when a test begins.
        activity = Robolectric.buildActivity(JewelsActivity.class).setup().get();
        // Replaced after set-up so each test starts from default counts, such as the 3 hyper gems
        // the purchase tests add to.
        Jewels.state = new JewelsState();
    }

    @After
    public void tearDown() {
        // Both switches are static and would outlive this test, so they are turned off here even
        // when the test fails.
        Billing.setPaid(false);
        IMInterstitial.failRequests = false;
    }

    /** Runs what was posted to the game thread, as a frame would. */
    private void runPosted() {
        Array<Runnable> runnables = activity.getRunnables();
        // The size is checked on every pass, so a runnable that posts another is drained in the
        // same call, first in, first out.
        while (runnables.size > 0) {
            runnables.removeIndex(0).run();
        }
    }

    private static void idle() {
        // Runs the main looper's pending tasks, which is where the ad requests and dismissals post
        // their callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The banner streams in the content view. */
    private List<View> streams() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> streams = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only direct children of the content view are checked; a stream nested deeper would
            // not be counted.
            if (content.getChildAt(i) instanceof AdViewStream) {
                streams.add(content.getChildAt(i));
            }
        }
        return streams;
    }

    @Test
    public void startsTheGameWithItself() {
        assertSame(activity, ((Jewels) activity.getApplicationListener()).doodle);
    }

    @Test
    public void ratingOpensTheStorePage() {
        activity.rating();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.sellelia.jewelsdeluxe", intent.getDataString());
    }

    @Test
    public void unpaidPurchaseChangesNothing() {
        // Without a paid billing result nothing changes the state, so the defaults stay: 3 hyper
        // gems, none bought, ads still on.
        activity.purchase(2);
        runPosted();
        assertEquals(3, Jewels.state.hyperCount);
        assertEquals(0, Jewels.state.hyperCountBought);
        assertFalse(Jewels.state.adFree);
    }

    @Test
    public void paidPurchaseCreditsItsItemOnce() {
        // With billing paid, item 2 adds 35 hyper gems and turns ads off; draining the posted work
        // once must give 3 + 35 = 38, which shows the credit ran a single time.
        Billing.setPaid(true);
        activity.purchase(2);
        runPosted();
        assertEquals(3 + 35, Jewels.state.hyperCount);
        assertEquals(35, Jewels.state.hyperCountBought);
        assertTrue(Jewels.state.adFree);
    }

    @Test
    public void bannerStreamIsUpOnceAndReplaced() {
        List<View> first = streams();
        assertEquals(1, first.size());
        // Showing the banner again must swap the stream for a new view rather than add a second
        // one.
        activity.ads.ShowCodeLayoutADS();
        List<View> second = streams();
        assertEquals(1, second.size());
        assertNotSame(first.get(0), second.get(0));
    }

    @Test
    public void mobFoxBannerGoesInTheStream() {
        activity.ads.ShowMobfoxADBanner();
        ViewGroup stream = (ViewGroup) streams().get(0);
        // The MobFox banner must be the stream's only child.
        assertEquals(1, stream.getChildCount());
        assertTrue(stream.getChildAt(0) instanceof AdView);
    }

    @Test
    public void inMobiInterstitialShowsOnceAndItsDismissReachesAdsUtil() {
        List<String> dismissed = new ArrayList<>();
        // The subclass records dismissals, so the test sees whether closing the dialog travels
        // back through AdsUtil.
        AdsUtil ads = new AdsUtil(activity) {
            @Override
            public void onAdDismiss() {
                dismissed.add("dismissed");
            }
        };
        ads.ShowInsertScreenADS();
        // The dialog appears only after the looper runs the posted request.
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        assertEquals("impression, type=82", ShadowLog.getLogsForTag("AdView").get(0).msg);
        // Dismissing needs another idle before the callback arrives.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(1, dismissed.size());
    }

    @Test
    public void inMobiFailureRotates() {
        // Every InMobi request now fails, so the failure callback must run once and no dialog may
        // appear.
        IMInterstitial.failRequests = true;
        List<String> failed = new ArrayList<>();
        AdsUtil ads = new AdsUtil(activity) {
            @Override
            public void onReceivedAdFailed(String msg) {
                failed.add(msg);
            }
        };
        ads.ShowInsertScreenADS();
        idle();
        assertEquals(1, failed.size());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void mmInterstitialDisplaysOnceItsRequestCompletes() {
        activity.ads.ShowMMADInterstitial();
        // Nothing is shown yet, because the request completes in a task posted to the main looper.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void mobFoxInterstitialShowsOnceItsAdLoads() {
        activity.ads.ShowMobFoxADIst();
        // As with the MM interstitial, the dialog waits for the posted load to run.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void hideAllAdsTakesTheStreamDown() {
        activity.hideAllAds();
        assertTrue(streams().isEmpty());
    }
}
