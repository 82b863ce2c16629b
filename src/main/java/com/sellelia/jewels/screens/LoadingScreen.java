/*
 * Shows the main-menu background with a looping four-frame indicator while Assets loads, then asks
 * the game to hide the loading screen. passTime is the time elapsed since show(), and loadingTime
 * freezes at the moment loading finished. On Android, only the first load can be held open for
 * Assets.minLoadingTime. Only the first load reacts to the back key, and hide() ends that
 * first-load phase.
 */
package com.sellelia.jewels.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.sellelia.jewels.Doodle;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Backgrounds;
import com.sellelia.jewels.utils.InputUtils;
import com.sellelia.jewels.utils.LogUtils;

public class LoadingScreen extends InputAdapter implements Screen {

    private float loadingTime;
    private float passTime;

    /**
     * True until the first hide(). After that, loads skip the minimum wait and ignore the back
     * key.
     */
    private boolean firstLoad = true;

    private Animation<TextureRegion> animation;

    public LoadingScreen() {
        Backgrounds.load(Backgrounds.MainMenu);
        Texture texture = Assets.newTexture("loading.png");

        TextureRegion[] regions = new TextureRegion[4];
        // Four frames, each 11 pixels wide and 32 high, are cut side by side starting at x 133.
        // Each frame shows for 0.5 s, so one loop lasts 2 s.
        int[] x = new int[]{133, 144, 155, 166};
        for (int i = 0; i < regions.length; i++) {
            regions[i] = new TextureRegion(texture, x[i], 0, 11, 32);
        }
        animation = new Animation(0.5f, regions);
        animation.setPlayMode(Animation.PlayMode.LOOP);
    }

    /**
     * Zero means loading has not finished yet, so before completion this returns the time spent so
     * far.
     */
    public float getLoadingTime() {
        return loadingTime == 0 ? passTime : loadingTime;
    }

    @Override
    public void render(float delta) {
        passTime += delta;

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        SpriteBatch batch = Jewels.game.spriteBatch;
        batch.setProjectionMatrix(Jewels.game.camera.combined);
        batch.begin();
        Backgrounds.draw(batch, Assets.maskOpacity);
        batch.draw(animation.getKeyFrame(passTime), 160, 160);
        batch.end();

        if (Assets.update()) {
            // Records the finish time once; later frames leave it alone until show() resets it to
            // zero.
            if (loadingTime == 0) {
                loadingTime = passTime;
                LogUtils.log(this, "loading time: %.3fs", loadingTime);
            }
            // Example: if the first load on Android ends at 1 s and the minimum is higher, frames
            // keep drawing until passTime reaches Assets.minLoadingTime. On desktop, or on any
            // later load, the screen leaves as soon as loading ends.
            if (!firstLoad || passTime >= Assets.minLoadingTime || Gdx.app.getType() != Application.ApplicationType.Android) {
                Jewels.game.hideLoadingScreen();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        passTime = 0;
        loadingTime = 0;
        Gdx.input.setInputProcessor(this);
        Backgrounds.initMask(Assets.maskOpacity);

        if (firstLoad && !Jewels.state.adFree) {
            Doodle doodle = Jewels.game.doodle;
        }
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
        // Only the first hide calls hideAd(0) and ends the first-load phase.
        if (firstLoad) {
            Jewels.game.doodle.hideAd(0);
            firstLoad = false;
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean keyUp(int keycode) {
        // Back is consumed only during the first load; afterwards it returns false and is left for
        // others.
        if (InputUtils.isBackKey(keycode) && firstLoad) {
            Jewels.game.back();
            return true;
        }
        return false;
    }
}
