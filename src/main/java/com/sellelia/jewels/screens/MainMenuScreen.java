/*
 * Builds the title menu on one stage and routes its button clicks and the back key to the game's
 * other screens. The screen registers itself as a listener on its own stage, so handle receives
 * the stage's events. It sends ClickEvents on SimpleButtons to a switch on the button id, and
 * InputEvents to a back-key check. All menu actors sit in one group that fades in. show and hide
 * move input to and from the stage, and show starts the menu music.
 */
package com.sellelia.jewels.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.Doodle;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.assets.Backgrounds;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.Buttons;
import com.sellelia.jewels.scenes.ClickEvent;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.JewelsStage;
import com.sellelia.jewels.scenes.ui.FontButton;
import com.sellelia.jewels.scenes.ui.SimpleButton;
import com.sellelia.jewels.scenes.ui.SimpleImage;
import com.sellelia.jewels.utils.InputUtils;

public class MainMenuScreen implements Screen, EventListener {

    /**
     * Button ids matched in handleClick; each button built in the constructor carries one of
     * these.
     */
    private static final int ID_TIME = 1;
    private static final int ID_ARCADE = 2;
    private static final int ID_HELP = 17;
    private static final int ID_SETTINGS = 18;
    private static final int ID_MORE_GAMES = 19;
    private static final int ID_RATE = 20;

    JewelsStage stage = new JewelsStage();

    private SimpleImage title;
    private FontButton btn_arcade;
    private FontButton btn_time;
    private SimpleButton btn_help;
    private SimpleButton btn_settings;
    private FontButton btn_more_games;
    private SimpleButton btn_rate;

    public MainMenuScreen() {
        stage.addListener(this);
        stage.setBackgroundImage(Backgrounds.MainMenu);

        Group group = new Group();
        stage.addActor(group);
        // The group starts fully transparent, waits 0.2 s, then fades to opaque over 1 s, so the
        // menu appears about 1.2 s after the stage first acts. The action is added only here, so
        // it does not replay on later show() calls.
        group.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.2f), Actions.alpha(1, 1, Interpolation.fade)));

        title = new SimpleImage(Assets.ui().findRegion("title"));
        title.setPosition(0, 475);
        group.addActor(title);

        // Common buttons take an id, a label and a y position; Arcade sits above Time (380 against
        // 290).
        btn_arcade = Buttons.common(ID_ARCADE, "Arcade", 380);
        group.addActor(btn_arcade);

        btn_time = Buttons.common(ID_TIME, "Time", 290);
        group.addActor(btn_time);

        // Small icon buttons take an id, a region name, an x and a y; these three form a row at y
        // 100.
        btn_help = Buttons.small(ID_HELP, "btn_help", 17, 100);
        group.addActor(btn_help);
        btn_settings = Buttons.small(ID_SETTINGS, "btn_settings", 100, 100);
        group.addActor(btn_settings);
        btn_rate = Buttons.small(ID_RATE, "btn_rate", 397, 100);
        group.addActor(btn_rate);
    }

    @Override
    public void render(float delta) {
        stage.act(delta);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        Audios.playMusic(Audios.MainMenuMusic);

        if (!Jewels.state.adFree) {
            Doodle doodle = Jewels.game.doodle;
        }
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
        // Leaving the menu calls hideAd(1), whatever the ad-free setting.
        Jewels.game.doodle.hideAd(1);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public boolean handle(Event event) {
        // Events that are neither clicks nor input events pass through unhandled with false.
        if (event instanceof ClickEvent) {
            return handleClick((ClickEvent) event);
        } else if (event instanceof InputEvent) {
            return handleInput((InputEvent) event);
        }
        return false;
    }

    private boolean handleClick(ClickEvent event) {
        // Clicks whose target is not a SimpleButton are left to other listeners.
        if (event.getTarget() instanceof SimpleButton) {
            Audios.playSound(Audios.Button);
            SimpleButton button = (SimpleButton) event.getTarget();
            switch (button.id) {
                case ID_TIME:
                    // The game screen is reduced to its game stage before it is shown, dropping
                    // any overlay from an earlier round. The round starts only after the screen
                    // switch.
                    Jewels.game.getGameScreen().showGameStage();
                    Jewels.game.showGameScreen();
                    GameStage.get().start(Rules.Mode.Time, false);
                    break;
                case ID_ARCADE:
                    Jewels.game.showArcadeScreen();
                    break;
                case ID_HELP:
                    Jewels.game.showHelpScreen();
                    break;
                case ID_SETTINGS:
                    Jewels.game.showSettingsScreen();
                    break;
                case ID_MORE_GAMES:
                    Jewels.game.doodle.moreGames();
                    break;
                case ID_RATE:
                    Jewels.game.doodle.rating();
                    break;
            }
            // Stops further propagation once a button has handled the click. An id with no case
            // still plays the button sound and is consumed.
            event.stop();
            return true;
        }
        return false;
    }

    private boolean handleInput(InputEvent event) {
        // The back key leaves the menu through the game's own back navigation and marks the event
        // handled.
        if (InputUtils.isBackKey(event)) {
            Jewels.game.back();
            return true;
        }
        return false;
    }
}
