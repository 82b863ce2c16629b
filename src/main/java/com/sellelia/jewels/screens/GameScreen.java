/*
 * Runs a round of play on a fixed game stage, with at most one overlay stage (pause, win, lose,
 * guide or store) above it. Every switch goes through showStage, which rebuilds the visible list
 * as the game stage plus the requested overlay, sends input only to the top stage and refreshes
 * ads. The screen pauses itself into the pause overlay during timed rounds, and exit() hands
 * control back to the game.
 */
package com.sellelia.jewels.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.Doodle;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.GuideStage;
import com.sellelia.jewels.scenes.LoseStage;
import com.sellelia.jewels.scenes.PauseStage;
import com.sellelia.jewels.scenes.StoreStage;
import com.sellelia.jewels.scenes.WinStage;
import com.sellelia.jewels.states.ArcadeState;

public class GameScreen implements Screen {

    /**
     * Initial capacity of visibleStages: the game stage plus one overlay.
     */
    private static final int MAX_STAGES = 2;

    GameStage gameStage = new GameStage(this);
    PauseStage pauseStage = new PauseStage(this);
    LoseStage loseStage = new LoseStage(this);
    WinStage winStage = new WinStage(this);
    GuideStage guideStage = new GuideStage(this);
    StoreStage storeStage = new StoreStage(this);

    /**
     * Index 0 is always the game stage, added by the constructor and re-added first by showStage.
     * The last entry is the top stage, which receives input and is what getCurrentStage returns.
     */
    private Array<Stage> visibleStages = new Array<Stage>(MAX_STAGES);

    public GameScreen() {
        visibleStages.add(gameStage);
    }

    @Override
    public void render(float delta) {
        // All stages act before the single clear, then draw in list order. An overlay is therefore
        // drawn over the game stage, which keeps acting beneath it.
        for (Stage s : visibleStages) {
            s.act(delta);
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        for (Stage s : visibleStages) {
            s.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(visibleStages.peek());
        updateAds();
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
        Jewels.game.doodle.hideAllAds();
    }

    @Override
    public void pause() {
        // Auto-pauses only when no overlay is up and the round is timed, meaning Time mode or
        // Arcade with a time limit; other rounds are left running.
        if (getCurrentStage() == gameStage &&
                (Jewels.state.isTimeMode() || (Jewels.state.isArcadeMode() && ArcadeState.type.limit == Rules.Arcade.LimitType.Time))) {
            showPauseStage();
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        gameStage.dispose();
        pauseStage.dispose();
        loseStage.dispose();
        winStage.dispose();
        guideStage.dispose();
        storeStage.dispose();
    }

    public GameStage getGameStage() {
        return gameStage;
    }

    public GuideStage getGuideStage() {
        return guideStage;
    }

    public Stage getCurrentStage() {
        return visibleStages.peek();
    }

    public void showGameStage() {
        showStage(gameStage);
    }

    /**
     * Overlays that have onShow get it after showStage, when the list has been rebuilt and input
     * already moved to them.
     */
    public void showPauseStage() {
        showStage(pauseStage);
        pauseStage.onShow();
    }

    public void showWinStage() {
        showStage(winStage);
        winStage.onShow();
    }

    public void showLoseStage() {
        showStage(loseStage);
        loseStage.onShow();
    }

    public void showGuideStage() {
        showStage(guideStage);
    }

    public void showStoreStage() {
        showStage(storeStage);
    }

    /**
     * Example: showStage(winStage) yields [gameStage, winStage] with input on winStage.
     * showStage(gameStage) yields [gameStage] alone, which is how an overlay is dismissed.
     */
    private void showStage(Stage s) {
        visibleStages.clear();
        visibleStages.add(gameStage);
        if (s != gameStage) {
            visibleStages.add(s);
        }
        Gdx.input.setInputProcessor(s);
        updateAds();
    }

    /**
     * Clears every ad first, then looks at the top stage only when the player is not ad-free.
     */
    private void updateAds() {
        Jewels.game.doodle.hideAllAds();

        if (!Jewels.state.adFree) {
            Stage s = getCurrentStage();
            if (s == pauseStage) {
                Doodle doodle = Jewels.game.doodle;
            } else if (s == winStage) {
                Doodle doodle = Jewels.game.doodle;
            } else if (s == loseStage) {
                Doodle doodle = Jewels.game.doodle;
            }
        }
    }

    /**
     * Navigates back first, then updates the shared state and clears the mode, so the next round
     * must set a mode again.
     */
    public void exit() {
        Jewels.game.back();
        Jewels.state.update();
        Jewels.state.setMode(null);
    }
}
