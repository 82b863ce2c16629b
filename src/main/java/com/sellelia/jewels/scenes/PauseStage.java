/*
 * Pause overlay over the game screen: a darkening mask, three large buttons, three small icon
 * buttons and a confirmation dialog for restarting. Clicks are dispatched by button id. Restart
 * asks for confirmation only when the score is above zero, and a confirmed restart first calls the
 * state's lose and then restarts the game stage. The stage is the dialog's listener: select
 * decides the restart, and show and hide switch the mask's opacity while the dialog is open.
 * onShow arranges the small buttons for the current mode.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.scenes.ui.FontButton;
import com.sellelia.jewels.scenes.ui.SimpleButton;
import com.sellelia.jewels.screens.GameScreen;
import com.sellelia.jewels.utils.InputUtils;

public class PauseStage extends JewelsStage implements EventListener, Dialog.Listener {

    public static final int ID_RESUME = 0x1000;
    public static final int ID_RESTART = 0x1001;
    public static final int ID_MENU = 0x1002;

    public static final int ID_HELP = 0x1010;
    public static final int ID_SETTINGS = 0x1011;
    public static final int ID_LEADERBOARD = 0x1012;

    public final GameScreen screen;

    private Mask mask;

    private FontButton btn_resume;
    private FontButton btn_restart;
    private FontButton btn_menu;
    private SimpleButton btn_help;
    private SimpleButton btn_settings;
    private SimpleButton btn_leaderboard;

    private Dialog dialog;

    public PauseStage(GameScreen screen) {
        this.screen = screen;
        this.addListener(this);

        /** 1. mask*/
        mask = new Mask(0.8f);
        this.addActor(mask);

        /** 2. buttons */

        btn_resume = Buttons.common(ID_RESUME, "resume", 585);
        this.addActor(btn_resume);

        btn_restart = Buttons.common(ID_RESTART, "restart", 485);
        this.addActor(btn_restart);

        btn_menu = Buttons.common(ID_MENU, "menu", 385);
        this.addActor(btn_menu);

        // Initial x positions match the Arcade layout; onShow moves them for Classic and Time.
        btn_help = Buttons.small(ID_HELP, "btn_help", 134, 257);
        this.addActor(btn_help);

        btn_settings = Buttons.small(ID_SETTINGS, "btn_settings", 280, 257);
        this.addActor(btn_settings);

        btn_leaderboard = Buttons.small(ID_LEADERBOARD, "btn_leaderboard", 207, 257);
        this.addActor(btn_leaderboard);

        /** 3. dialog */
        dialog = new Dialog();
        // Added last so it draws above the mask and all buttons.
        this.addActor(dialog);
        dialog.setMask(Assets.maskOpacity2);
        dialog.addContent(FontActor.create("Restart ?", 20, 91, 84));
        dialog.addContent(FontActor.create("Your current progress", 14, 39, 36));
        dialog.addContent(FontActor.create("will be lost !", 14, 39, 8));
        // select treats index 0 as confirm, matching "Restart" being added first.
        dialog.addButton("Restart");
        dialog.addButton("Cancel");
        dialog.setListener(this);
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ClickEvent) return handleClick((ClickEvent) event);
        if (event instanceof InputEvent) return handleInput((InputEvent) event);
        return false;
    }

    private boolean handleClick(ClickEvent event) {
        if (event.getTarget() instanceof SimpleButton) {
            Audios.playSound(Audios.Button);
            SimpleButton btn = (SimpleButton) event.getTarget();
            switch (btn.id) {
                case ID_RESUME:
                    screen.getGameStage().resume();
                    return true;

                case ID_RESTART:
                    // A zero score means there is nothing to lose, so the restart goes ahead
                    // without the dialog.
                    if(Jewels.state.getScore() > 0){
                        dialog.show();
                        return true;
                    }
                    restart();
                    return true;

                case ID_MENU:
                    screen.exit();
                    return true;

                case ID_HELP:
                    Jewels.game.showHelpScreen();
                    return true;

                case ID_SETTINGS:
                    Jewels.game.showSettingsScreen();
                    return true;

                case ID_LEADERBOARD:
                    Jewels.game.showLeaderboardScreen();
                    // As in LoseStage, this case reports the click as not handled.
                    return false;
            }

        }

        return false;
    }

    private boolean handleInput(InputEvent event) {
        // The back key resumes the game here, whereas on the lose stage it exits.
        if (InputUtils.isBackKey(event)) {
            Audios.playSound(Audios.Button);
            screen.getGameStage().resume();
            return true;
        }
        return false;
    }

    public void onShow() {
        switch (Jewels.state.getMode()) {
            case Classic:
            case Time:
                btn_leaderboard.setVisible(true);
                // Classic and Time space the three icons 93 apart: leaderboard 114, help 207,
                // settings 300. Arcade hides the leaderboard and spreads the other two to 134 and
                // 280.
                btn_leaderboard.setX(114);
                btn_help.setX(207);
                btn_settings.setX(300);
                break;

            case Arcade:
                btn_leaderboard.setVisible(false);
                btn_help.setX(134);
                btn_settings.setX(280);
                break;
        }
    }

    private void restart(){
        // Both the zero-score path and the dialog's confirm come through here. The state's lose
        // always runs before the game stage restarts.
        Jewels.state.lose();
        screen.getGameStage().restart();
    }

    @Override
    public void select(int i) {
        // Any index other than 0 (Cancel) does nothing.
        if(i==0){
           restart();
        }
    }

    @Override
    public void cancel() {}

    @Override
    public void show() {
        // While the dialog is open the pause mask takes the dialog's opacity; hide restores the 0.8
        // the stage was built with.
        mask.setOpacity(Assets.maskOpacity2);
    }

    @Override
    public void hide() {
        // Puts back the opacity the mask was built with.
        mask.setOpacity(0.8f);
    }
}
