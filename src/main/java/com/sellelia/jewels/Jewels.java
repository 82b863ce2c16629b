/*
 * Runs the game's screens on libGDX. create sets up the shared batch, camera and shape renderer,
 * loads saved state and assets, then shows the loading screen. hideLoadingScreen builds every
 * other screen once and moves to the main menu. Each show method pushes the current screen onto a
 * history stack that back pops, and back exits when the stack is empty. pause saves state, and
 * resume returns to the loading screen while Assets.update() still reports work.
 */
package com.sellelia.jewels;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.scenes.HelpStage;
import com.sellelia.jewels.scenes.LeaderboardStage;
import com.sellelia.jewels.scenes.SettingsStage;
import com.sellelia.jewels.screens.ArcadeScreen;
import com.sellelia.jewels.screens.GameScreen;
import com.sellelia.jewels.screens.LoadingScreen;
import com.sellelia.jewels.screens.MainMenuScreen;
import com.sellelia.jewels.states.JewelsState;

/**
 * The game: shared rendering objects, the screens and the way back between them.
 */
public class Jewels extends Game {

    /**
     * Set in create; null before then.
     */
    public static Jewels game;
    public static JewelsState state;

    public final Doodle doodle;

    /**
     * Created in create and disposed in dispose; shared by all screens.
     */
    public SpriteBatch spriteBatch;
    public OrthographicCamera camera;
    public ShapeRenderer shapeRenderer;

    private LoadingScreen loadingScreen;
    /**
     * Stays null until the first hideLoadingScreen; it marks whether the other screens exist yet.
     */
    private MainMenuScreen mainMenuScreen;
    private ArcadeScreen arcadeScreen;
    private GameScreen gameScreen;
    private Screen helpScreen;
    private Screen settingsScreen;
    private Screen leaderboardScreen;

    /** The screens to go back to, the latest last. */
    private final Array<Screen> history = new Array<Screen>();
    /** The screen a later load returns to. */
    private Screen reloadedScreen;

    public Jewels(Doodle doodle) {
        this.doodle = doodle;
    }

    @Override
    public void create() {
        game = this;
        // Catching BACK keeps the Android back key inside the game's input instead of closing the
        // app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        spriteBatch = new SpriteBatch();
        camera = new OrthographicCamera();
        // Sets the view to the Assets world size, independent of the window's pixels.
        camera.setToOrtho(false, Assets.width, Assets.height);
        shapeRenderer = new ShapeRenderer();

        JewelsState.load();
        Assets.reload();

        // Resetting these makes hideLoadingScreen take its first-load branch and build the
        // screens.
        history.clear();
        mainMenuScreen = null;
        loadingScreen = new LoadingScreen();
        setScreen(loadingScreen);
    }

    @Override
    public void render() {
        super.render();
        // Runs after the current screen has rendered each frame.
        Audios.refresh();
    }

    @Override
    public void pause() {
        super.pause();
        // Saves before the app may be stopped in the background.
        JewelsState.save();
        Audios.pause();
    }

    @Override
    public void resume() {
        super.resume();
        Audios.resume();
        // After a lost GL context the manager reloads its textures; wait for them on the loading
        // screen.
        if (getScreen() != loadingScreen && !Assets.update()) {
            reloadedScreen = getScreen();
            setScreen(loadingScreen);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The screens are built together, so one null check covers all six.
        if (mainMenuScreen != null) {
            mainMenuScreen.dispose();
            arcadeScreen.dispose();
            gameScreen.dispose();
            helpScreen.dispose();
            settingsScreen.dispose();
            leaderboardScreen.dispose();
        }
        Assets.dispose();
        spriteBatch.dispose();
        shapeRenderer.dispose();
    }

    public GameScreen getGameScreen() {
        return gameScreen;
    }

    /**
     * Called when loading finishes. The first time it builds the screens and opens the main menu;
     * after a resume it returns to the screen resume recorded.
     */
    public void hideLoadingScreen() {
        if (mainMenuScreen == null) {
            mainMenuScreen = new MainMenuScreen();
            arcadeScreen = new ArcadeScreen();
            gameScreen = new GameScreen();
            // Help, settings and leaderboard are each a stage wrapped in a FrameScreen.
            helpScreen = new FrameScreen(new HelpStage());
            settingsScreen = new FrameScreen(new SettingsStage());
            leaderboardScreen = new FrameScreen(new LeaderboardStage());
            setScreen(mainMenuScreen);
        } else {
            setScreen(reloadedScreen);
        }
    }

    public void showGameScreen() {
        show(gameScreen);
    }

    public void showArcadeScreen() {
        show(arcadeScreen);
    }

    public void showHelpScreen() {
        show(helpScreen);
    }

    public void showSettingsScreen() {
        show(settingsScreen);
    }

    public void showLeaderboardScreen() {
        show(leaderboardScreen);
    }

    /** Returns to the screen that opened the current one; leaves the game from the first. */
    public void back() {
        // The main menu is reached by setScreen, not show, so the stack is empty there. From main,
        // then arcade, then game, the stack is [main, arcade]: two backs reach the main menu and a
        // third exits.
        if (history.size == 0) {
            Gdx.app.exit();
        } else {
            // The popped screen is not pushed again, so each back goes one step further.
            setScreen(history.pop());
        }
    }

    private void show(Screen screen) {
        // Showing the screen already on display does nothing, so history never records a screen
        // returning to itself.
        if (getScreen() != screen) {
            history.add(getScreen());
            setScreen(screen);
        }
    }

    /** Shows a whole-screen frame stage. */
    private static class FrameScreen extends ScreenAdapter {
        private final Stage stage;

        FrameScreen(Stage stage) {
            this.stage = stage;
        }

        @Override
        public void show() {
            // The stage takes input only while shown; hide clears the processor.
            Gdx.input.setInputProcessor(stage);
        }

        @Override
        public void hide() {
            Gdx.input.setInputProcessor(null);
        }

        @Override
        public void render(float delta) {
            stage.act(delta);
            // Clears each frame so the stage draws over an empty frame.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            stage.draw();
        }

        @Override
        public void dispose() {
            stage.dispose();
        }
    }
}
