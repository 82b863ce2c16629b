/*
 * Walks the screens and stages headlessly: help, pause, settings and leaderboard each go back to
 * what opened them, help pages and the loading screen draw at fixed points, settings survive a
 * save and reload, and a store item asks for a purchase. Each test launches the game and waits two
 * seconds at the main menu; startTime taps into a time game and waits for its board.
 */
package com.sellelia.jewels.screens;

import static com.sellelia.jewels.Headless.input;
import static com.sellelia.jewels.Headless.key;
import static com.sellelia.jewels.Headless.seconds;
import static com.sellelia.jewels.Headless.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.sellelia.jewels.Headless;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.scenes.HelpStage;
import com.sellelia.jewels.scenes.LeaderboardStage;
import com.sellelia.jewels.scenes.PauseStage;
import com.sellelia.jewels.scenes.SettingsStage;
import com.sellelia.jewels.scenes.ui.PageRoller;
import com.sellelia.jewels.states.JewelsState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ScreenFlowTest {

    private Jewels game;

    @Before
    public void setUp() {
        Headless.start();
        game = Headless.launch();
        seconds(2);
    }

    private void startTime() {
        tap(240, 325);
        seconds(4);
    }

    @Test
    public void frameScreensGoBackToTheirOpener() {
        // The menu is kept so going back can be checked against the same instance.
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        tap(50, 134);
        assertTrue(input() instanceof HelpStage);
        tap(80, 58);
        assertSame(menu, game.getScreen());

        startTime();
        key(Keys.BACK);
        assertTrue(input() instanceof PauseStage);
        // Settings opened from the pause stage; BACK from there returns to the game screen.
        tap(313, 291);
        assertTrue(input() instanceof SettingsStage);
        key(Keys.BACK);
        assertSame(game.getGameScreen(), game.getScreen());
        tap(147, 291);
        assertTrue(input() instanceof LeaderboardStage);
        // ESCAPE works like BACK and closes the leaderboard to the pause stage.
        key(Keys.ESCAPE);
        assertTrue(input() instanceof PauseStage);
    }

    @Test
    public void helpPageAndLoadingFramesDrawInPlace() {
        List<String> drawn = new ArrayList<String>();
        // Only this draw overload records; each entry is the region's x, its width, and where it
        // was drawn.
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(TextureRegion region, float x, float y) {
                drawn.add(region.getRegionX() + "+" + region.getRegionWidth() + " at " + x + "," + y);
            }
        };
        tap(50, 134);
        PageRoller roller = (PageRoller) ((HelpStage) input()).hit(240, 400, true);
        batch.begin();
        roller.draw(batch, 1);
        batch.end();
        // The page roller's first region must be drawn at 37, 312.
        assertTrue(drawn.get(0).endsWith(" at 37.0,312.0"));

        // The game's batch is replaced so LoadingScreen draws into the recording batch.
        game.spriteBatch = batch;
        new LoadingScreen().render(0.6f);
        assertTrue(drawn.contains("144+11 at 160.0,160.0"));
    }

    @Test
    public void settingsTogglesPersist() {
        tap(133, 134);
        assertTrue(input() instanceof SettingsStage);
        // These two taps turn sound and hints off while music stays on.
        tap(316, 517);
        tap(316, 305);
        seconds(1);
        assertFalse(Jewels.state.sound);
        assertTrue(Jewels.state.music);
        assertFalse(Jewels.state.hints);
        // Pausing saves the state, so load must read the new values back.
        game.pause();

        JewelsState.load();
        assertFalse(Jewels.state.sound);
        assertFalse(Jewels.state.hints);
    }

    @Test
    public void storeItemAsksForItsPurchase() {
        startTime();
        game.getGameScreen().showStoreStage();
        tap(150, 491);
        // Headless has no store, so the purchase request ends in this log line.
        assertTrue(Headless.log.contains("Store: Item 0: purchases need the Android store"));
    }
}
