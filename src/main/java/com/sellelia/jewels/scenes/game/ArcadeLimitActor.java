/*
 * Draws the arcade limit bar above the board: either a moves counter with a small gauge, or a time
 * bar whose length is remainingTime over limitTime. Both modes share one colour ramp.
 * gradientPercent maps remaining moves (15 down to 5) or seconds (20 down to 10) onto 0..1. That
 * value picks and cross-fades between four progress textures, and getCurrentColor uses it to blend
 * between the four colours. updateWarningAlpha runs at each draw and pulses a warning overlay on a
 * one-second cycle when the limit runs low. In time mode it also plays a warning sound.
 * getCurrentX, getCurrentY and getCurrentColor expose the bar's tip position and colour.
 */
package com.sellelia.jewels.scenes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.assets.Numbers;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.states.ArcadeState;
import com.sellelia.jewels.utils.StringUtils;

public class ArcadeLimitActor extends Actor {

    public ArcadeLimitActor() {
        setPosition(0, 653);
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        LimitAssets.load();
        float x = getX(), y = getY();
        // This is updated before any drawing so both branches use this frame's pulse. It advances
        // by the frame delta, so draw must run once per frame to keep the pulse at the right
        // speed.
        updateWarningAlpha();

        switch (ArcadeState.type.limit) {
            case Moves:
                // In moves mode the warning overlay is drawn beneath the frame.
                if (warningAlpha > 0) {
                    GraphicsUtils.pushColor(batch);
                    batch.setColor(1, 1, 1, warningAlpha);
                    batch.draw(LimitAssets.limit_moves_warning, x, y + 8);
                    GraphicsUtils.popColor(batch);
                }

                batch.draw(LimitAssets.limit_moves_frame, x, y - 1);

                // When p is exactly 0 or 1, one texture is drawn. Otherwise p*3 picks segment i
                // (0..2): texture i is drawn opaque, and texture i+1 goes over it with alpha p-i.
                // For example, 10 moves left gives p=0.5 and then 1.5, so texture 1 is drawn fully
                // and texture 2 at alpha 0.5.
                float p = gradientPercent();
                if (p == 0 || p == 1) {
                    batch.draw(LimitAssets.limit_moves_progress[p == 0 ? 0: 3], x + 203, y + 1);
                } else {
                    p *= 3;
                    int i = (int) p;
                    batch.draw(LimitAssets.limit_moves_progress[i], x + 203, y + 1);
                    GraphicsUtils.pushColor(batch);
                    batch.setColor(1, 1, 1, p - i);
                    batch.draw(LimitAssets.limit_moves_progress[i + 1], x + 203, y + 1);
                    GraphicsUtils.popColor(batch);
                }

                String s = StringUtils.toString(ArcadeState.remainingMoves);
                Numbers.draw(batch, s, x + 241, y + 5, 25, Numbers.Align.Center);
                break;
            case Time:
                batch.draw(LimitAssets.limit_time_bg, x + 11, y);

                // The nine-patch width is 456 times this fraction, so the bar shortens as
                // remainingTime falls.
                float progress = getProgress();
                p = gradientPercent();
                if (p == 0 || p == 1) {
                    // This uses the same blend as moves mode, but here the warning overlay is
                    // drawn after the bar and before the frame.
                    LimitAssets.limit_time_progress[p == 0 ? 0 : 3].draw(batch, x + 12, y + 1, 456 * progress, 22);
                } else {
                    p *= 3;
                    int i = (int) p;
                    LimitAssets.limit_time_progress[i].draw(batch, x + 12, y + 1, 456 * progress, 22);
                    GraphicsUtils.pushColor(batch);
                    batch.setColor(1, 1, 1, p - i);
                    LimitAssets.limit_time_progress[i + 1].draw(batch, x + 12, y + 1, 456 * progress, 22);
                    GraphicsUtils.popColor(batch);
                }
                if (warningAlpha > 0) {
                    GraphicsUtils.pushColor(batch);
                    batch.setColor(1, 1, 1, warningAlpha);
                    batch.draw(LimitAssets.limit_time_warning, x, y + 17);
                    GraphicsUtils.popColor(batch);
                }
                batch.draw(LimitAssets.limit_time_frame, x, y);

                // Rounding up keeps, for example, 0.2 s showing as 0:01 until the time reaches
                // zero.
                int sec = (int) Math.ceil(ArcadeState.remainingTime);
                Numbers.draw(batch, time(sec), x + 240, y + 4, 17, Numbers.Align.Center);
                break;
        }
    }

    /**
     * Gives the x of the time bar's right end: the 12 px inset plus 456 times remainingTime over
     * limitTime. It reads the time fraction whatever the limit type.
     */
    public float getCurrentX() {
        return getX() + 12 + 456 * getProgress();
    }

    public float getCurrentY() {
        return getY() + 12;
    }

    /**
     * Returns a shared Color that the next call overwrites, so callers must copy it to keep it.
     * Between the ends it blends the two neighbouring ramp colours. For example, p=0.5 gives index
     * 1.5, an even mix of colors[1] and colors[2], which is (126,229,23)/255.
     */
    public Color getCurrentColor() {
        final float p = gradientPercent();

        if (p == 0) {
            tmpColor.set(colors[0]);
        } else if (p == 1) {
            tmpColor.set(colors[3]);
        } else {
            float index = p * (colors.length - 1);
            int left = (int) index;
            int right = left + 1;
            float v = index - left;
            float u = 1 - v;

            tmpColor.set(
                    colors[left].r * u + colors[right].r * v,
                    colors[left].g * u + colors[right].g * v,
                    colors[left].b * u + colors[right].b * v, 1f
            );
        }

        return tmpColor;
    }

    public float getWarningAlpha() {
        return warningAlpha;
    }

    /**
     * The warning runs at 5 or fewer moves, or 12 or fewer seconds. Outside that range, or once
     * the game has ended or the goal is achieved, alpha and the timer reset to 0, so the next
     * pulse starts from its beginning.
     */
    private void updateWarningAlpha() {
        if (ArcadeState.end || ArcadeState.achieve) {
            warningAlpha = 0;
            warningTime = 0;
        } else {
            switch (ArcadeState.type.limit) {
                case Moves:
                    if (ArcadeState.remainingMoves > 5) {
                        warningAlpha = 0;
                        warningTime = 0;
                        return;
                    }
                    break;
                case Time:
                    if (ArcadeState.remainingTime > 12) {
                        warningAlpha = 0;
                        warningTime = 0;
                        return;
                    }
                    break;
            }

            // warningTime cycles through 0..1 s. Each wrap plays the warning sound, but only in
            // time mode and only while input is enabled and the game stage is current.
            warningTime += Gdx.graphics.getDeltaTime();

            if (warningTime >= 1) {
                warningTime %= 1;

                if (ArcadeState.type.limit == Rules.Arcade.LimitType.Time
                        && GameStage.get().isInputEnabled()
                        && GameStage.get().isCurrentStage()) {
                    Audios.playSound(Audios.Warning);
                }
            }

            // This is a triangle wave: alpha rises from 0.4 at t=0 to 1.0 at t=0.5, then falls
            // back to 0.4 at t=1. For example, t=0.25 gives 0.25*1.2+0.4 = 0.7.
            if (warningTime <= 0.5f) {
                warningAlpha = warningTime * 1.2f + 0.4f;
            } else {
                warningAlpha = (1 - warningTime) * 1.2f + 0.4f;
            }
        }
    }

    private static float getProgress() {
        return ArcadeState.remainingTime / ArcadeState.limitTime;
    }

    /**
     * Maps the remaining budget to 0 when there is plenty and 1 when it is nearly gone. For moves,
     * 15 or more gives 0, 5 or fewer gives 1, and 12 gives (15-12)/10 = 0.3. Time uses 20 s and 10
     * s the same way. The default branch returns 0.
     */
    private static float gradientPercent() {
        switch (ArcadeState.type.limit) {
            case Moves: {
                float t = ArcadeState.remainingMoves;
                if (t >= 15) return 0f;
                else if (t <= 5) return 1f;
                else return (15f - t) / 10f;
            }
            case Time: {
                float seconds = ArcadeState.remainingTime;
                if (seconds >= 20) return 0f;
                else if (seconds <= 10) return 1f;
                else return (20f - seconds) / 10f;
            }
            default:
                return 0;
        }
    }

    /**
     * Formats whole seconds as m:ss, padding single-digit seconds with a zero: 75 gives 1:15 and
     * 65 gives 1:05.
     */
    private static String time(int sec) {
        int min = sec / 60;
        int rest = sec % 60;

        if (rest >= 10) {
            return min + ":" + rest;
        } else {
            return min + ":0" + rest;
        }
    }

    private static Color rgb(int r, int g, int b) {
        return new Color(r / 255f, g / 255f, b / 255f, 1f);
    }

    /**
     * getCurrentColor reuses tmpColor instead of allocating a new Color per call.
     */
    private final Color tmpColor = new Color();
    private float warningAlpha;
    /**
     * warningTime holds the position within the current one-second warning pulse.
     */
    private float warningTime;

    /**
     * These are the four ramp stops, indexed through gradientPercent times 3. The asserts in load
     * expect the progress textures to match this count, because draw indexes up to 3.
     */
    private static final Color[] colors = {
            rgb(23, 195, 229),
            rgb(23, 229, 23),
            rgb(229, 229, 23),
            rgb(229, 57, 23)
    };

    /*内部类*/
    private static class LimitAssets implements AssetUsage
    {
        public static TextureRegion limit_moves_frame;
        public static TextureRegion[] limit_moves_progress;
        public static TextureRegion limit_moves_warning;

        public static TextureRegion limit_time_bg;
        public static TextureRegion limit_time_frame;
        /**
         * These nine-patches keep 8 px fixed at the left and right edges and stretch the middle,
         * so the time bar can be drawn at any width.
         */
        public static NinePatch[] limit_time_progress;
        public static TextureRegion limit_time_warning;

        static {
            Assets.registerUsage(new LimitAssets());
        }

        public static void load() {
            if (limit_moves_frame == null) {
                TextureAtlas atlas = Assets.game();

                limit_moves_frame = atlas.findRegion("limit_moves_frame");
                // findRegions returns the indexed regions sharing this name, in index order, which
                // keeps texture i aligned with colors[i].
                limit_moves_progress = atlas.findRegions("limit_moves_progress").toArray(TextureRegion.class);
                assert limit_moves_progress.length == colors.length;
                limit_moves_warning = atlas.findRegion("limit_moves_warning");

                limit_time_bg = atlas.findRegion("limit_time_bg");
                limit_time_frame = atlas.findRegion("limit_time_frame");
                Array<TextureAtlas.AtlasRegion> array = atlas.findRegions("limit_time_progress");
                assert array.size == colors.length;
                limit_time_progress = new NinePatch[array.size];
                for (int i = 0; i < array.size; ++i) {
                    limit_time_progress[i] = new NinePatch(array.get(i), 8, 8, 0, 0);
                }
                limit_time_warning = atlas.findRegion("limit_time_warning");
            }
        }

        @Override
        public void disposeAssets() {
            // Nulling limit_moves_frame, which serves as load's flag, makes the next draw reload
            // every region.
            limit_moves_frame = null;
            limit_moves_progress = null;
            limit_moves_warning = null;
            limit_time_bg = null;
            limit_time_frame = null;
            limit_time_progress = null;
            limit_time_warning = null;
        }
    }
}
