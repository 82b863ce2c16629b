/*
 * Shows a combo count of three or more as digit images followed by a "combos" word, centred on a
 * fixed point, rising and fading. create filters small counts and adds a pooled actor to the COMBO
 * layer. init stores the count as a string and queues the animation. draw lays out one region per
 * character from left to right. Region lookups are cached in a nested holder and reset when assets
 * are disposed.
 */
package com.sellelia.jewels.scenes.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.actions.FreeAction;

public class ComboEffect extends Actor implements Pool.Poolable {
    private String comboString;

    public static void create(int combo) {
        // Counts below three draw nothing and take no actor from the pool.
        if ( combo >= 3 ) {
            ComboEffect actor = Pools.obtain(ComboEffect.class);
            actor.init(combo);
            GameStage.get().addEffect(actor, GameStage.COMBO);
        }
    }

    @Override
    public void reset() {
        comboString = null;
    }

    /**
     * Layout widths: each digit advances 40, a 20 gap follows the digits, and the word region
     * takes 260; height is used only for vertical centring.
     */
    private static final float numberWidth = 40f;
    private static final float space = 20f;
    private static final float regionWidth = 260f;
    private static final float height = 38f;

    public void init(int combo) {
        // The count is turned into text once here, so draw only walks its characters; it is always
        // non-negative because create requires at least 3.
        comboString = String.valueOf(combo);
        setPosition(240f, 288f);
        getColor().a = 1f;
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0f, 120f, 0.8f),
                        Actions.delay(0.3F, Actions.fadeOut(0.50f))),
                FreeAction.free()));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float oldColor = batch.getColor().toFloatBits();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // For combo 12 this gives 2*40 + 20 + 260 = 360. Starting from x = 240, the row runs from
        // 60 to 420, with digits at 60 and 100 and the word at 160.
        float totalWidth = comboString.length() * numberWidth + space + regionWidth;
        float x = getX() - totalWidth * 0.5f;
        float y = getY() - height * 0.5f;
        for ( int i = 0, n = comboString.length(); i < n; ++i ) {
            // Subtracting '0' turns each character into a digit 0-9, which indexes the numbered
            // "combo_num" regions.
            batch.draw(ComboAssets.getComboNumber(comboString.charAt(i) - '0'), x, y);
            x += numberWidth;
        }
        // The gap is added after the last digit advance, which places the word 20 units past the
        // final digit's slot.
        x += space;
        batch.draw(ComboAssets.getCombos(), x, y);
        batch.setPackedColor(oldColor);
    }

    private static class ComboAssets implements AssetUsage {
        static {
            Assets.registerUsage(new ComboAssets());
        }

        private static TextureRegion combos;
        private static Array<TextureAtlas.AtlasRegion> comboNumbers;

        public static TextureRegion getCombos() {
            if ( combos == null ) {
                combos = Assets.game().findRegion("combos");
            }
            return combos;
        }

        public static TextureRegion getComboNumber(int number) {
            // Both lookups are lazy and are filled on first draw after assets load or after
            // disposeAssets has nulled them.
            if ( comboNumbers == null ) {
                comboNumbers = Assets.game().findRegions("combo_num");
            }
            return comboNumbers.get(number);
        }

        @Override
        public void disposeAssets() {
            combos = null;
            comboNumbers = null;
        }
    }
}
