/*
 * Draws the level progress bar for the current game mode: a liquid nine-patch under a background
 * frame, plus a pulsing warning border in time mode when progress is low. At each act, the bar
 * polls the mode's progress. When that progress changes, act retargets the Slider, which eases the
 * displayed value from where it stands to the new target over 0.6 s along a sine-out curve.
 * start() snaps the bar to the current progress with no animation. getCurrentX, getCurrentY and
 * getCurrentColor report the liquid's tip position and colour.
 */
package com.sellelia.jewels.scenes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.states.ArcadeState;
import com.sellelia.jewels.states.JewelsState;

public class ProgressBar extends Actor {
    public ProgressBar() {
        TextureAtlas atlas = Assets.game();

        bg = atlas.findRegion("progress");
        // The right 54 px stay fixed and the rest stretches. The drawn width therefore adds
        // liquidRight to the scaled part, and at zero progress only that 54 px cap shows.
        liquid = new NinePatch(atlas.findRegion("progress_liquid"), 0, 54, 0, 0);
        warning = atlas.findRegion("border_warning_below");

        setSize(bgWidth, bgHeight);
        setTouchable(Touchable.disabled);
    }

    public void start() {
        // Setting expectedProgress first means the next act sees no change, and reset makes the
        // bar jump straight to it.
        expectedProgress = getProgress();
        slider.reset();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        float progress = getProgress();
        // Any change to the target restarts the ease from the value currently shown, so a new
        // target arriving mid-animation carries on smoothly.
        if (expectedProgress != progress) {
            expectedProgress = progress;
            slider.setup(progress);
        }
        slider.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Push and pop restore the batch colour after the warning alpha and the actor tint have
        // changed it.
        GraphicsUtils.pushColor(batch);

        updateWarningAlpha();
        if (warningAlpha > 0) {
            batch.setColor(1, 1, 1, warningAlpha);
            batch.draw(warning, getX(), getY() + 159);
        }

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The liquid width is 182 times the clamped slider value, plus 54. For example, a value of
        // 0.5 gives 91+54 = 145 px.
        liquid.draw(batch, getX() + liquidX, getY() + liquidY, liquidFull * limit(slider.value) + liquidRight, liquidHeight);
        batch.draw(bg, getX(), getY(), getWidth(), getHeight());

        GraphicsUtils.popColor(batch);
    }

    /**
     * Clamps to [0,1], so progress past the level target or below zero never draws a bar past its
     * ends.
     */
    private static float limit(float progress) {
        if (progress > 1) progress = 1;
        else if (progress < 0) progress = 0;
        return progress;
    }

    private static float getProgress() {
        // Modes not listed here give 0.
        switch (Jewels.state.getMode()) {
            case Time:
                return getProgress_Time();
            case Arcade:
                return getProgress_Arcade();
            case Classic:
                return getProgress_Classic();
        }
        return 0;
    }

    private static float getProgress_Time() {
        JewelsState.Time time = Jewels.state.time;
        // restElapse is subtracted from levelProgress before dividing by the level's target score.
        return (time.levelProgress - time.restElapse) / Rules.Time.levelScore(time.level);
    }

    private static float getProgress_Classic() {
        JewelsState.Classic classic = Jewels.state.classic;
        // The float cast keeps this division from truncating toward zero when both operands are
        // integers.
        return classic.levelProgress / (float) Rules.Classic.levelScore(classic.level);
    }

    @Deprecated
    private static float getProgress_Arcade() {
        return ArcadeState.remainingTime / ArcadeState.limitTime;
    }

    /**
     * Uses the target progress rather than the animated slider value, so while the liquid eases,
     * the reported tip can lead what is drawn.
     */
    public float getCurrentX() {
        return getX() + liquidX + liquidFull * limit(getProgress()) + liquidRight - 5;
    }

    public float getCurrentY() {
        return getY() + liquidY + 19;
    }

    public Color getCurrentColor() {
        // Unpacks 0x1eef2e into the shared tmpColor, which the next call overwrites; alpha is set
        // to 1 explicitly.
        Color.rgb888ToColor(tmpColor, colorRGB);
        tmpColor.a = 1;
        return tmpColor;
    }

    public float getWarningAlpha() {
        return warningAlpha;
    }

    private void updateWarningAlpha() {
        // The warning shows only in time mode at 15% progress or less. It uses the same one-second
        // cycle, 0.4-to-1.0 alpha wave and sound conditions as the arcade limit bar.
        if (!Jewels.state.isTimeMode() || getProgress_Time() > 0.15f) {
            warningAlpha = 0;
            warningTime = 0;
        } else {
            warningTime += Gdx.graphics.getDeltaTime();
            if (warningTime >= 1) {
                warningTime %= 1;

                if (GameStage.get().isInputEnabled()
                        && GameStage.get().isCurrentStage()) {
                    Audios.playSound(Audios.Warning);
                }
            }

            if (warningTime <= 0.5f) {
                warningAlpha = warningTime * 1.2f + 0.4f;
            } else {
                warningAlpha = (1 - warningTime) * 1.2f + 0.4f;
            }
        }
    }

    private final Color tmpColor = new Color();
    private float warningAlpha;
    private float warningTime;

    private final Slider slider = new Slider();
    private float expectedProgress;

    private TextureRegion bg, warning;
    private NinePatch liquid;

    /*内部类*/
    private class Slider {
        public void reset() {
            // value, start and end all equal the target, so update has nothing left to animate.
            value = expectedProgress;
            start = value;
            end = value;
            time = 0;
        }

        public void setup(float newEnd) {
            // The ease starts from the value currently shown, not from the previous target.
            start = value;
            end = newEnd;
            time = 0;
        }

        public void update(float delta) {
            // Nothing changes once value reaches end. Snapping exactly to end after 0.6 s is what
            // stops further updates.
            if (value != end) {
                time += delta;
                if (time >= duration) {
                    value = end;
                } else {
                    // For example, halfway through at 0.3 s, sineOut gives sin(π/4) ≈ 0.71 of the
                    // distance.
                    float percent = Interpolation.sineOut.apply(time / duration);
                    value = start + (end - start) * percent;
                }
            }
        }

        private static final float duration = 0.6f;

        public float value;
        private float start, end, time;
    }

    /*布局*/
    private static final int bgWidth = 480, bgHeight = 202;
    /**
     * Layout in pixels: the liquid starts 106 px right of and 140 px above the bar's origin, and
     * liquidFull is the stretchable span at full progress.
     */
    private static final int liquidX = 106;
    private static final int liquidY = 140;
    private static final int liquidHeight = 38;
    private static final int liquidFull = 182;
    private static final int liquidRight = 54;
    private static final int colorRGB = 0x1eef2e; ///< 进度条的颜色：(30,239,46)
}
