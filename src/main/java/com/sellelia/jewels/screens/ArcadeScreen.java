/*
 * Switches between a pack-selection stage and a level-selection stage within one screen, and acts
 * and draws whichever is current. showLevelStage moves from the packs to the levels of a chosen
 * pack. back() moves the other way, or leaves the screen through the game when the pack stage is
 * already current.
 */
package com.sellelia.jewels.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.scenes.arcade.ArcadeLevelStage;
import com.sellelia.jewels.scenes.arcade.ArcadePackStage;

public class ArcadeScreen implements Screen {

    ArcadePackStage packStage = new ArcadePackStage(this);
    ArcadeLevelStage levelStage = new ArcadeLevelStage(this);

    /**
     * This is not reset in show(), so reopening the screen returns to whichever stage was current
     * when it was hidden.
     */
    private Stage currentStage = packStage;

    @Override
    public void render(float delta) {
        currentStage.act(delta);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        currentStage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(currentStage);
        Audios.playMusic(Audios.MainMenuMusic);
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        packStage.dispose();
        levelStage.dispose();
    }

    /**
     * Each change of currentStage is paired with setInputProcessor because show() routes input
     * only once. Without that call, taps would keep reaching the stage that is no longer drawn.
     */
    public void back() {
        if (currentStage == packStage) {
            packStage.onBack();
            Jewels.game.back();
        } else {
            levelStage.onBack();
            currentStage = packStage;
            Gdx.input.setInputProcessor(packStage);
        }
    }

    /**
     * Passes the chosen pack number to the level stage, then makes that stage both the one drawn
     * and the input target.
     */
    public void showLevelStage(int pack) {
        levelStage.setPack(pack);
        currentStage = levelStage;
        Gdx.input.setInputProcessor(levelStage);
    }
}
