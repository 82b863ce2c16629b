package com.sellelia.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.states.JewelsState;
import com.sellelia.stubs.Billing;
import com.sellelia.stubs.ShadowAndroidGraphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class JewelsActivityTest {

    private JewelsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(JewelsActivity.class).setup().get();
        Jewels.state = new JewelsState();
    }

    @After
    public void tearDown() {
        Billing.setPaid(false);
    }

    /** Runs what was posted to the game thread, as a frame would. */
    private void runPosted() {
        Array<Runnable> runnables = activity.getRunnables();
        while (runnables.size > 0) {
            runnables.removeIndex(0).run();
        }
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
        activity.purchase(2);
        runPosted();
        assertEquals(3, Jewels.state.hyperCount);
        assertEquals(0, Jewels.state.hyperCountBought);
        assertFalse(Jewels.state.adFree);
    }

    @Test
    public void paidPurchaseCreditsItsItemOnce() {
        Billing.setPaid(true);
        activity.purchase(2);
        runPosted();
        assertEquals(3 + 35, Jewels.state.hyperCount);
        assertEquals(35, Jewels.state.hyperCountBought);
        assertTrue(Jewels.state.adFree);
    }
}
