/*
 * Shows the arcade win overlay: a mask, a four-piece frame, an animated score counter,
 * continue/restart/menu buttons, three stars and a rate-us dialog. `onShow` must run each time the
 * stage appears. It resets the stars and animates those earned, restarts the score count, plays
 * the win music and zeroes `shownTime`. `act` then counts up to `rateDelay` and may open the
 * dialog once for each level band. Clicks are dispatched by button id. The `Dialog.Listener`
 * callbacks darken the mask while the dialog is open and record a rating when index 0 is chosen.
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
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.actions.PlaySoundAction;
import com.sellelia.jewels.scenes.ui.FontButton;
import com.sellelia.jewels.scenes.ui.SimpleButton;
import com.sellelia.jewels.scenes.ui.SimpleImage;
import com.sellelia.jewels.screens.GameScreen;
import com.sellelia.jewels.states.ArcadeState;
import com.sellelia.jewels.utils.InputUtils;

public class WinStage extends JewelsStage implements EventListener, Dialog.Listener {

    public static final int ID_CONTINUE = 12288;
    public static final int ID_RESTART = 12289;
    public static final int ID_MENU = 12290;

    /**
     * The frame pieces stack vertically: the bottom runs from y 109 to 225, the sides from 225 to
     * 552 (225+327), and the top from 552 to 714. `frameX2` is 83+314-22, so the right side sits
     * inside the horizontal pieces' right edge.
     */
    private static final int hWidth = 314;
    private static final int bHeight = 116;
    private static final int frameX = 83; // (480-314) / 2
    private static final int frameY = 109;
    private static final int vWidth = 22;
    private static final int vHeight = 327;
    private static final int frameX2 = 375;
    private static final int frameY2 = 225; // frameY + bHeight
    private static final int frameY3 = 552;
    private static final int tHeight = 162;

    /**
     * Rotation and scaling of each star pivot at (45,41) inside the 90x88 image. The outer stars
     * tilt 15 degrees either way, and the middle star sits 13 pixels lower.
     */
    private static final int starOriginX = 45;
    private static final int starOriginY = 41;
    private static final int starWidth = 90;
    private static final int starHeight = 88;
    private static final float[] starRotation = {-15, 0, 15};
    private static final float[] starX = {104,199,295};
    private static final float[] starY = {134,121,134};

    /**
     * Row 0 gives 240 (menu), 1 gives 320 (restart), 2 gives 400 (continue), and 3 gives 480,
     * which the score uses plus 10.
     */
    private static int buttonY(int number) {
        return 240 + number * 80;
    }

    private static final float rateDelay = 2.5f;

    /**
     * `onShow` resets this field. `act` stops adding to it once it reaches `rateDelay`, so the
     * rate check fires in at most one frame per showing.
     */
    private float shownTime;
    public final GameScreen screen;
    private Mask mask;
    private ScoreActor score;
    private FontButton btn_continue;
    private FontButton btn_restart;
    private FontButton btn_menu;
    private SimpleImage[] stars;
    private Dialog dialog;

    public WinStage(GameScreen screen) {
        this.screen = screen;
        addListener(this);
        mask = new Mask(Assets.maskOpacity);
        addActor(mask);

        TextureAtlas atlas = Assets.ui();
        SimpleImage left = new SimpleImage(atlas, "win_frame_left");
        left.setBounds(frameX,frameY2,vWidth,vHeight);
        addActor(left);

        SimpleImage right = new SimpleImage(atlas, "win_frame_right");
        right.setBounds(frameX2,frameY2,vWidth,vHeight);
        addActor(right);

        SimpleImage top = new SimpleImage(atlas, "win_frame_top");
        top.setBounds(frameX,frameY3,hWidth,tHeight);
        addActor(top);

        SimpleImage bottom = new SimpleImage(atlas, "win_frame_bottom");
        bottom.setBounds(frameX,frameY,hWidth,bHeight);
        addActor(bottom);

        score = new ScoreActor();
        // Only y is set; x stays 0, so the offsets inside `ScoreActor.draw` act as stage
        // coordinates.
        score.setY(buttonY(3) + 10);
        addActor(score);

        btn_continue = Buttons.label(ID_CONTINUE, "continue", buttonY(2));
        addActor(btn_continue);
        btn_restart = Buttons.label(ID_RESTART, "restart", buttonY(1));
        addActor(btn_restart);
        btn_menu = Buttons.label(ID_MENU, "menu", buttonY(0));
        addActor(btn_menu);

        TextureRegion star_region = atlas.findRegion("win_star");
        stars = new SimpleImage[3];
        for (int i=0; i<3; i++) {
            SimpleImage star = new SimpleImage(star_region, false);
            star.setSize(starWidth, starHeight);
            star.setOrigin(starOriginX, starOriginY);
            star.setRotation(starRotation[i]);
            star.setPosition(starX[i], starY[i]);
            stars[i] = star;
            addActor(star);
        }

        dialog = new Dialog();
        addActor(dialog);
        dialog.setMask(Assets.maskOpacity2);
        dialog.addContent(FontActor.create("Love Jewels Saga ?", 20, 18, 88));
        dialog.addContent(FontActor.create("Please rate us 5 stars", 14, 43, 60));
        dialog.addContent(FontActor.create("on the Google Play.", 14, 43, 32));
        SimpleImage rate5Stars = new SimpleImage(Assets.ui(), "rate_5_stars");
        // The negative y places this image below the dialog content's origin.
        rate5Stars.setPosition(55, -22);
        dialog.addContent(rate5Stars);
        dialog.addButton("Rate");
        dialog.addButton("Later");
        dialog.setListener(this);
    }

    /**
     * Click events go to `handleClick` and other input events to `handleInput`; anything else is
     * left unconsumed.
     */
    @Override
    public boolean handle(Event event) {
        if (event instanceof ClickEvent)
            return handleClick((ClickEvent) event);
        else if (event instanceof InputEvent)
            return handleInput((InputEvent) event);
        return false;
    }

    private boolean handleClick(ClickEvent event) {
        if (event.getTarget() instanceof SimpleButton) {
            // The sound plays for any `SimpleButton` target, including ids that match no case;
            // those fall through and return false.
            Audios.playSound(Audios.Button);
            SimpleButton button = (SimpleButton) event.getTarget();
            switch (button.id) {
                case ID_CONTINUE:
                    // Level 224 advances to 225 and starts it. At level 225, continue returns to
                    // the menu instead.
                    if (ArcadeState.level < 225) {
                        ArcadeState.setLevel(ArcadeState.level + 1);
                        screen.getGameStage().start(Rules.Mode.Arcade, true);
                    } else {
                        screen.exit();
                    }
                    return true;
                case ID_RESTART:
                    screen.getGameStage().restart();
                    return true;
                case ID_MENU:
                    screen.exit();
                    return true;
            }
        }
        return false;
    }

    private boolean handleInput(InputEvent event) {
        // The back key always exits to the menu; it never continues.
        if (InputUtils.isBackKey(event)) {
            Audios.playSound(Audios.Button);
            screen.exit();
            return true;
        }
        return false;
    }

    public void onShow() {
        score.onShow();
        // All three stars are hidden, cleared of old actions, scaled to 8 and made transparent.
        // This keeps a re-show in the middle of an animation from carrying over earlier state.
        for (int i=0; i<3; i++) {
            SimpleImage star = stars[i];
            star.setVisible(false);
            star.clearActions();
            star.setScale(8);
            star.getColor().a = 0;
        }
        // `starCount` bounds a loop over the three-element array, so it is expected to be between
        // 0 and 3.
        int starCount = Rules.Arcade.getStars(ArcadeState.level, ArcadeState.score);
        for (int i=0; i<starCount; i++) {
            SimpleImage star = stars[i];
            // Star i appears after 0.30+0.55i seconds (0.30, 0.85, 1.40). It fades in over 0.08s
            // while shrinking from 8 to 1 over 0.35s, and the sound plays once both finish. The
            // third star's sound therefore lands at 1.75s, before the 2.5s rate check.
            star.addAction(Actions.sequence(
                    Actions.delay(0.30f + 0.55f * i),
                    Actions.visible(true),
                    Actions.parallel(
                            Actions.fadeIn(0.08f, Interpolation.sineIn),
                            Actions.scaleTo(1, 1, 0.35f, Interpolation.sineIn)
                    ),
                    PlaySoundAction.playSound(Audios.StarsAppear)
            ));
        }
        Audios.playMusic(Audios.WinMusic);
        Audios.playSound(Audios.ScoreAppear);

        shownTime = 0;
    }

    @Override
    public void act(float delta) {
        // `super.act` runs first so the star and score actions advance before the rate timer.
        super.act(delta);

        if (shownTime < rateDelay) {
            shownTime += delta;
            // Nothing is prompted once `rated` is set. Each band (20–25, 60–65, 110–115) has its
            // own flag, set before showing, so it prompts at most once. For example, a win at
            // level 22 sets `rate1` and shows the dialog; a later win at 23 finds `rate1` already
            // set, and 23 lies outside the other bands.
            if (!Jewels.state.rated && shownTime>=rateDelay) {
                if (!Jewels.state.rate1 && ArcadeState.level>=20 && ArcadeState.level<=25) {
                    Jewels.state.rate1 = true;
                    dialog.show();
                }
                else if (!Jewels.state.rate2 && ArcadeState.level>=60 && ArcadeState.level<=65) {
                    Jewels.state.rate2 = true;
                    dialog.show();
                }
                else if (!Jewels.state.rate3 && ArcadeState.level>=110 && ArcadeState.level<=115) {
                    Jewels.state.rate3 = true;
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void select(int index) {
        // Only index 0 marks the game rated, which stops every later prompt, and calls the rating
        // hook. Any other index and `cancel` do nothing, so later bands can still prompt.
        if (index == 0) {
            Jewels.state.rated = true;
            Jewels.game.doodle.rating();
        }
    }

    @Override
    public void cancel() {}

    @Override
    public void show() {
        // This raises the backdrop to the same opacity given to `dialog.setMask`. `hide` restores
        // the construction value.
        mask.setOpacity(Assets.maskOpacity2);
    }

    @Override
    public void hide() {
        mask.setOpacity(Assets.maskOpacity);
    }

    /**
     * Draws the score title at x+124, and at x+250 a number that counts up from 0 to the current
     * score.
     */
    private static class ScoreActor extends Actor {

        private TextureRegion title;
        private IntAction intAction;

        public ScoreActor() {
            title = Assets.ui().findRegion("score");
        }

        public void onShow() {
            // A finished action has already been detached from its actor, so the old counter is
            // removed only if it is still running on this actor.
            if (intAction != null && intAction.getActor()==this) {
                removeAction(intAction);
            }
            intAction = Actions.action(IntAction.class);
            intAction.setStart(0);
            intAction.setEnd(Jewels.state.getScore());
            // The count runs from 0 to `Jewels.state.getScore()` over 0.7s and slows near the end.
            intAction.setDuration(0.7f);
            intAction.setInterpolation(Interpolation.sineOut);
            addAction(intAction);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(title, getX() + 124, getY());
            // This reads `intAction`, which exists only after `onShow` has run at least once.
            Numbers.draw(batch, String.valueOf(intAction.getValue()), getX() + 250, getY() + 4, 22);
        }
    }
}
