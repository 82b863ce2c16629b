/*
 * Checks under Robolectric that the launcher intent for the package resolves to Start, and that
 * Start, once created, opens JewelsActivity with only FLAG_ACTIVITY_CLEAR_TOP set and then
 * finishes.
 */
package com.sellelia.jewelsdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sellelia.jewels.JewelsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherResolvesToStart() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.sellelia.jewelsdeluxe");
        // Resolves through the manifest the way the launcher would.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        assertEquals(Start.class.getName(), info.activityInfo.name);
    }

    @Test
    public void startsTheGameAndFinishes() {
        // Only create() is run, which is enough for Start to start the game and finish.
        Start start = Robolectric.buildActivity(Start.class).create().get();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(JewelsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        assertTrue(start.isFinishing());
    }
}
