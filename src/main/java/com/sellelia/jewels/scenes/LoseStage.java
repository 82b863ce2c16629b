/*
 * Overlay shown over the game screen when a round is lost. It dims the game with a mask and draws
 * a four-piece frame, a title and an image giving the reason for the loss. It then counts up the
 * final time and score and offers restart, leaderboard, menu and add-diamonds buttons. onShow must
 * run each time the stage appears: it reads the mode from the shared game state, picks the reason
 * image, and decides which rows and buttons are visible and at what heights. handle routes clicks
 * by button id to the game screen or the game, and the back key exits.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.assets.Numbers;
import com.sellelia.jewels.scenes.ui.FontButton;
import com.sellelia.jewels.scenes.ui.SimpleButton;
import com.sellelia.jewels.scenes.ui.SimpleImage;
import com.sellelia.jewels.screens.GameScreen;
import com.sellelia.jewels.states.ArcadeState;
import com.sellelia.jewels.utils.InputUtils;

public class LoseStage extends JewelsStage implements EventListener {

    /**
     * Ids matched in handleClick. They sit in a 0x2000 range, apart from PauseStage's 0x1000 ids.
     */
    public static final int ID_RESTART = 0x2000;
    public static final int ID_LEADERBOARD = 0x2001;
    public static final int ID_MENU = 0x2002;
    public static final int ID_ADD_DIAMONDS = 0x2003;

    private static final int titleX = 65;
    private static final int titleY = 540;
    private static final int titleWidth = 350;
    private static final int titleHeight = 173;

    private static final int reasonX = 86;
    private static final int reasonY = 100;
    private static final int reasonWidth = 308;
    private static final int reasonHeight = 107;

    private static final int hWidth = 312;
    private static final int hHeight = 20;

    private static final int vWidth = 22;
    private static final int vHeight = 448;

    private static final int frameX = 84;
    /**
     * Right piece starts at 84 + 312 - 22 = 374, so its right edge lines up with the end of the
     * top and bottom bars at 396.
     */
    private static final int frameX2 = frameX + hWidth - vWidth;
    private static final int frameY = 164;
    /**
     * The side pieces start at 184, just above the bottom bar. The top bar sits at 184 + 448 =
     * 632, on top of them.
     */
    private static final int frameY2 = frameY + hHeight;
    private static final int frameY3 = frameY2 + vHeight;

    /**
     * Classic layout slots are 225 + 80i: slot 0 is 225 and slot 3 is 465. Slots 0-2 hold buttons
     * and slot 3 holds the result rows; Time mode uses this layout too.
     */
    private static int buttonY_Classic(int i) {
        return 85 + 140 + i * 80;
    }

    /**
     * Arcade layout slots are 255 + 85i, giving 255, 340 and 425 for the three buttons.
     */
    private static int buttonY_Arcade(int i) {
        return 85 + 170 + i * 85;
    }

    public final GameScreen screen;

    private Mask mask;

    private SimpleImage reason;

    private TextureRegion reason_no_more_matches;
    private TextureRegion reason_out_of_moves;
    private TextureRegion reason_out_of_time;

    private TimeActor time;
    private ScoreActor score;

    private FontButton btn_restart;
    private FontButton btn_leaderboard;
    private FontButton btn_menu;
    private FontButton btn_add_diamonds;

    public LoseStage(GameScreen screen) {
        this.screen = screen;
        this.addListener(this);

        mask = new Mask(Assets.maskOpacity);
        // Added before the frame and other actors, so it draws behind them.
        this.addActor(mask);

        TextureAtlas atlas = Assets.ui();

        SimpleImage frame_left = new SimpleImage(atlas, "lose_frame_left");
        frame_left.setBounds(frameX, frameY2, vWidth, vHeight);
        this.addActor(frame_left);

        SimpleImage frame_right = new SimpleImage(atlas, "lose_frame_right");
        frame_right.setBounds(frameX2, frameY2, vWidth, vHeight);
        this.addActor(frame_right);

        SimpleImage frame_top = new SimpleImage(atlas, "lose_frame_top");
        frame_top.setBounds(frameX, frameY3, hWidth, hHeight);
        this.addActor(frame_top);

        SimpleImage frame_bottom = new SimpleImage(atlas, "lose_frame_bottom");
        frame_bottom.setBounds(frameX, frameY, hWidth, hHeight);
        this.addActor(frame_bottom);

        SimpleImage title = new SimpleImage(atlas, "lose_title");
        title.setBounds(titleX, titleY, titleWidth, titleHeight);
        this.addActor(title);

        // Starts with no region; onShow assigns one of the three reason regions below before the
        // stage is seen.
        reason = new SimpleImage(null, false);
        reason.setBounds(reasonX, reasonY, reasonWidth, reasonHeight);
        this.addActor(reason);

        reason_no_more_matches = atlas.findRegion("lose_reason_no_more_matches");
        reason_out_of_moves = atlas.findRegion("lose_reason_out_of_moves");
        reason_out_of_time = atlas.findRegion("lose_reason_out_of_time");

        this.time = new TimeActor();
        this.addActor(time);

        this.score = new ScoreActor();
        this.addActor(score);

        this.btn_restart = Buttons.label(ID_RESTART, "restart");
        this.addActor(btn_restart);

        this.btn_leaderboard = Buttons.label(ID_LEADERBOARD, "leaderboard");
        this.addActor(btn_leaderboard);

        this.btn_menu = Buttons.label(ID_MENU, "menu");
        this.addActor(btn_menu);

        this.btn_add_diamonds = Buttons.label(ID_ADD_DIAMONDS, "add diamonds");
        this.addActor(btn_add_diamonds);

    }

    public boolean handle(Event event) {
        // Clicks go to the button dispatch and other input events to the back-key check; anything
        // else is reported as unhandled.
        if (event instanceof ClickEvent) return handleClick((ClickEvent) event);
        if (event instanceof InputEvent) return handleInput((InputEvent) event);
        return false;
    }

    private boolean handleClick(ClickEvent event) {
        if (event.getTarget() instanceof SimpleButton) {
            Audios.playSound(Audios.Button);
            SimpleButton btn = (SimpleButton) event.getTarget();
            switch (btn.id) {
                case ID_RESTART:
                    screen.getGameStage().restart();
                    return true;

                case ID_LEADERBOARD:
                    Jewels.game.showLeaderboardScreen();
                    // Unlike the other buttons, this case reports the click as not handled.
                    return false;

                case ID_MENU:
                    screen.exit();
                    return true;

                case ID_ADD_DIAMONDS:
                    screen.showStoreStage();
                    return true;
            }

        }

        return false;
    }

    private boolean handleInput(InputEvent event) {
        if (InputUtils.isBackKey(event)) {
            Audios.playSound(Audios.Button);
            screen.exit();
            return true;
        }
        return false;
    }

    /**
     * Lays out the stage for the current mode. The reason image, visibility and heights are all
     * set here because the stage is reused across rounds.
     */
    public void onShow() {

        switch (Jewels.state.getMode()) {

            case Classic:

                reason.setRegion(reason_no_more_matches);

                time.setVisible(false);

                score.setVisible(true);
                score.onShow();
                // The score row sits at 475 in Classic. In Time mode it moves down to 465 so the
                // time row fits above it, at 500.
                score.setY(buttonY_Classic(3) + 10);

                btn_leaderboard.setVisible(true);
                btn_leaderboard.setY(buttonY_Classic(2));

                btn_restart.setY(buttonY_Classic(1));

                btn_menu.setY(buttonY_Classic(0));

                btn_add_diamonds.setVisible(false);

                break;

            case Time:

                reason.setRegion(reason_out_of_time);

                time.setVisible(true);
                time.onShow();
                time.setY(buttonY_Classic(3) + 35);

                score.setVisible(true);
                score.onShow();
                score.setY(buttonY_Classic(3));

                btn_leaderboard.setVisible(true);
                btn_leaderboard.setY(buttonY_Classic(2));

                btn_restart.setY(buttonY_Classic(1));

                btn_menu.setY(buttonY_Classic(0));

                btn_add_diamonds.setVisible(false);

                break;

            case Arcade:

                // A limit other than Moves or Time leaves the reason region from the previous
                // showing.
                switch (ArcadeState.type.limit) {

                    case Moves: reason.setRegion(reason_out_of_moves); break;

                    case Time: reason.setRegion(reason_out_of_time); break;
                }

                time.setVisible(false);

                score.setVisible(false);

                btn_leaderboard.setVisible(false);

                // Arcade puts restart at 425, menu at 340 and add diamonds at 255. It shows no
                // leaderboard or result rows.
                btn_restart.setY(buttonY_Arcade(2));

                btn_menu.setY(buttonY_Arcade(1));

                btn_add_diamonds.setVisible(true);
                btn_add_diamonds.setY(buttonY_Arcade(0));

                break;

        }

        Audios.playMusic(Audios.LoseMusic);

        // Only Classic and Time make the score row visible, so only they play this sound.
        if(score.isVisible()){
            Audios.playSound(Audios.ScoreAppear);
        }
    }

    /**
     * Counts the round's total time up from 0 over 0.7 s with a sine ease-out and draws it as
     * minutes:seconds. draw reads intAction, which only exists once onShow has run.
     */
    private static class TimeActor extends Actor {

        private TextureRegion title;

        private IntAction intAction;

        public TimeActor() {
            title = Assets.ui().findRegion("time");
        }

        public void onShow() {

            // Drops a still-attached earlier count so repeated showings don't stack two actions on
            // the actor.
            if (intAction != null && intAction.getActor() == this) removeAction(intAction);
            intAction = Actions.action(IntAction.class);
            intAction.setStart(0);
            // Adding 0.5 before the int cast rounds to the nearest second, so 83.6 becomes 84.
            intAction.setEnd((int) (Jewels.state.time.totalTime + 0.5f));
            intAction.setDuration(0.7f);
            intAction.setInterpolation(Interpolation.sineOut);
            addAction(intAction);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(title, getX() + 120, getY());

            int time = intAction.getValue();
            int minutes = time / 60;
            int seconds = time % 60;
            // For example, 84 s gives "1:24" and 65 s gives "1:05"; the ":0" keeps the seconds at
            // two digits.
            String s = minutes + (seconds < 10 ? ":0" : ":") + seconds;

            Numbers.draw(batch, s, getX() + 250, getY() + 4f, 22);
        }
    }

    /**
     * Same count-up as TimeActor, but for the final score: from 0 to the state's score over 0.7 s.
     * The value is drawn as a plain number beside the "score" title.
     */
    private static class ScoreActor extends Actor {

        private TextureRegion title;

        private IntAction intAction;

        public ScoreActor() {
            title = Assets.ui().findRegion("score");
        }

        public void onShow() {

            if (intAction != null && intAction.getActor() == this) removeAction(intAction);
            intAction = Actions.action(IntAction.class);
            intAction.setStart(0);
            intAction.setEnd(Jewels.state.getScore());
            intAction.setDuration(0.7f);
            intAction.setInterpolation(Interpolation.sineOut);
            addAction(intAction);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(title, getX() + 124, getY());
            Numbers.draw(batch, String.valueOf(intAction.getValue()), getX() + 250, getY() + 4f, 22);
        }
    }
}
