/*
 * Checks that JewelsState survives a save and load, is not stored as readable text, and falls back
 * to a fresh state when the stored string is damaged. setUp starts a headless backend, gives
 * Jewels.game a Doodle that does nothing, and loads the state, so each test starts from what load
 * produces.
 */
package com.sellelia.jewels.states;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.sellelia.jewels.Doodle;
import com.sellelia.jewels.Headless;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.rules.Rules;

import org.junit.Before;
import org.junit.Test;

public class JewelsStateTest {

    @Before
    public void setUp() {
        Headless.start();
        Jewels.game = new Jewels(new Doodle() {
            public void logEvent(String event) { }
            public void rating() { }
            public void moreGames() { }
            public void purchase(int sku) { }
            public void hideAd(int id) { }
            public void hideAllAds() { }
        });
        JewelsState.load();
    }

    @Test
    public void savedStateLoadsBack() {
        JewelsState state = Jewels.state;
        state.sound = false;
        state.hints = false;
        state.hyperCount = 7;
        state.stars[0] = 3;
        state.scores[0] = 12345;
        state.getLeaderboard(Rules.Mode.Time)[0] = new JewelsState.Record(4200, 20261212);
        JewelsState.save();

        // Cleared first, so the assertions can only pass on a state built by load.
        Jewels.state = null;
        JewelsState.load();
        JewelsState loaded = Jewels.state;
        assertNotSame(state, loaded);
        assertFalse(loaded.sound);
        assertTrue(loaded.music);
        assertFalse(loaded.hints);
        assertEquals(7, loaded.hyperCount);
        assertEquals(3, loaded.stars[0]);
        assertEquals(12345, loaded.scores[0]);
        // Pack stars are rebuilt on load from the level stars, 3 here.
        assertEquals(3, loaded.pack_stars[0]);
        // After load the first four levels are unlocked and the fifth is not.
        assertArrayEquals(new int[]{1, 1, 1, 1, 0}, java.util.Arrays.copyOf(loaded.unlocked, 5));
        JewelsState.Record record = loaded.getLeaderboard(Rules.Mode.Time)[0];
        assertEquals(4200, record.score);
        assertEquals(20261212, record.date);
        // Leaderboard slots that were never set load back as null.
        assertNull(loaded.getLeaderboard(Rules.Mode.Time)[1]);
    }

    @Test
    public void saveIsNotPlainJson() {
        Jewels.state.stars[0] = 2;
        JewelsState.save();
        String stored = Gdx.app.getPreferences("save").getString("state");
        // The stored string is lowercase hex only, with no readable field names.
        assertTrue(stored.matches("[0-9a-f]+"));
        assertFalse(stored.contains("stars"));
    }

    @Test
    public void corruptedSaveStartsFresh() {
        Jewels.state.stars[0] = 3;
        JewelsState.save();
        Preferences prefs = Gdx.app.getPreferences("save");
        String stored = prefs.getString("state");
        // Overwrites the last 16 hex characters, which must make load reject the save.
        prefs.putString("state", stored.substring(0, stored.length() - 16) + "0123456789abcdef");
        prefs.flush();

        JewelsState.load();
        assertEquals(0, Jewels.state.stars[0]);
        assertTrue(Jewels.state.sound);
        // A fresh state has sound on, no stars and 225 level entries.
        assertEquals(225, Jewels.state.stars.length);
    }
}
