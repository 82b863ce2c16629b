/*
 * Shows a rising, fading word and plays a matching sound when a run of cascades crosses one of
 * five thresholds. create maps the cascade count to a level and compares it with the previous
 * count so that each threshold fires once. It then places a pooled actor on the stage's CASCADE
 * layer. init starts a move-and-fade sequence ending in FreeAction.free(), and draw tints the word
 * with the actor's alpha. The nested asset holder caches each word's region on first use and
 * clears the cache when assets are disposed.
 */
package com.sellelia.jewels.scenes.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.actions.FreeAction;

import java.util.Arrays;

public class CascadeEffect extends Actor implements Pool.Poolable {
    /**
     * Indexed by level, in the same order as the word names below, so both arrays need exactly
     * five entries.
     */
    private static int[] soundId = new int[] { Audios.Good, Audios.Perfect, Audios.Awesome, Audios.Spectacular, Audios.Unbelievable };
    private int level;

    public static void create(int cascades, int lastCascades) {
        if ( cascades >= 3 ) {
            // Levels step every two cascades and are capped at 4. For example, 3 or 4 cascades
            // give level 0, 7 gives (7-3)/2 = 2, and 13 would give 5 but is capped to 4.
            int level = Math.min((cascades - 3) / 2, 4);
            // This is the lowest count for the level: 3, 5, 7, 9 or 11. With 6 cascades after 4,
            // level 1 needs 5, and since 4 < 5 the word shows; with 6 after 5 it does not.
            int requiredCascades = level * 2 + 3;
            // Show only when this level's threshold is crossed for the first time
            if ( cascades >= requiredCascades && lastCascades < requiredCascades ) {
                CascadeEffect actor = Pools.obtain(CascadeEffect.class);
                actor.init(level);
                GameStage.get().addEffect(actor, GameStage.CASCADE);
                Audios.playSound(soundId[level]);
            }
        }
    }

    @Override
    public void reset() {
        level = 0;
    }

    public void init(int level) {
        this.level = level;
        // The fixed position is used on every run, so the word always starts at the same screen
        // point whatever caused the cascade.
        setPosition(240f, 288f);
        // A pooled actor has faded to zero alpha on its previous run, so alpha is restored before
        // the fade-out is queued.
        getColor().a = 1f;
        // Over 0.8 s the word rises 120 units. It stays opaque for 0.3 s, then fades over 0.5 s,
        // so both parts end together just before the free action runs.
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0f, 120f, 0.8f),
                        Actions.delay(0.3F, Actions.fadeOut(0.50f))),
                FreeAction.free()));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is saved as packed bits and restored after drawing, so the tint does
        // not leak into later draws.
        float oldColor = batch.getColor().toFloatBits();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        GraphicsUtils.drawCentered(batch, CascadeAssets.getWord(level), getX(), getY());
        batch.setPackedColor(oldColor);
    }

    private static class CascadeAssets implements AssetUsage {
        static {
            Assets.registerUsage(new CascadeAssets());
        }

        private static final String [] cascadeWords = {
                "good", "perfect", "awesome", "spectacular", "unbelievable"
        };
        private static TextureRegion[] regions = new TextureRegion[cascadeWords.length];

        /**
         * The region is looked up by name only the first time; later calls reuse the cached one
         * until disposeAssets clears the array.
         */
        public static TextureRegion getWord(int level) {
            TextureRegion region = regions[level];
            if ( region == null ) {
                region = Assets.game().findRegion(cascadeWords[level]);
                regions[level] = region;
            }
            return region;
        }

        @Override
        public void disposeAssets() {
            Arrays.fill(regions, null);
        }
    }
}
