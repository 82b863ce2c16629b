/*
 * Floats a score as a row of digit images in one of eight palette colours, rising from a given
 * point and fading out. create obtains a pooled actor and adds it to the SCORE layer. init stores
 * the number as text, sets the colour and queues the move-and-fade. draw centres the digits on the
 * position. The digit regions are looked up once and held in a nested holder until assets are
 * disposed.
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

public class ScoreEffect extends Actor implements Pool.Poolable {
    private String scoreString;

    /**
     * color indexes the palette below, so it must be from 0 to 7.
     */
    public static void create(int score, float x, float y, int color) {
        ScoreEffect actor = Pools.obtain(ScoreEffect.class);
        actor.init(score, x, y, color);
        GameStage.get().addEffect(actor, GameStage.SCORE);
    }

    /**
     * Converts 0-255 channels to the 0-1 floats Color uses, with full alpha; 255 maps to 1.0.
     */
    private static Color rgb(int r, int g, int b) {
        return new Color(r / 255.0f, g / 255.0f, b / 255.0f, 1f);
    }

    /**
     * Every palette entry has alpha 1, so setColor in init also restores the alpha left at zero by
     * a previous fade.
     */
    private static final Color[] colors = {
            rgb(249, 87, 236), rgb(255, 245, 0), rgb(48, 206, 254), rgb(116, 255, 86),
            rgb(255, 47, 67), rgb(255, 169, 31), rgb(176, 113, 250), Color.WHITE
    };

    /**
     * Nothing is cleared because init overwrites the text, position and colour on every reuse.
     */
    @Override
    public void reset() {

    }

    private static final float numberWidth = 18f;
    private static final float numberHeight = 23f;

    public void init(int score, float x, float y, int color) {
        scoreString = String.valueOf(score);
        setPosition(x, y);
        // setColor copies the components into the actor's own Color, so the fade changes only this
        // actor's alpha and not the shared palette entry.
        setColor(colors[color]);
        // Rises 80 units over 0.8 s, stays opaque for 0.3 s and fades over 0.5 s, so the movement
        // and the fade end together before the free action.
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0f, 80f, 0.8f),
                        Actions.delay(0.3F, Actions.fadeOut(0.50f))),
                FreeAction.free()));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float oldColor = batch.getColor().toFloatBits();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // A score of 150 has three digits, giving a width of 54. The row then starts 27 left of
        // the position and is centred vertically on the 23-unit digit height.
        float totalWidth = scoreString.length() * numberWidth;
        float x = getX() - totalWidth * 0.5f;
        float y = getY() - numberHeight * 0.5f;
        for ( int i = 0, n = scoreString.length(); i < n; ++i ) {
            batch.draw(ScoreAssets.getFloatScore(indexOf(scoreString.charAt(i))), x, y);
            x += numberWidth;
        }
        batch.setPackedColor(oldColor);
    }

    private static int indexOf(char ch) {
        // Maps '0'-'9' to indexes 0-9. This assumes the score is non-negative, since a minus sign
        // would give a negative index.
        return ch - '0';
    }

    private static class ScoreAssets implements AssetUsage {
        static {
            Assets.registerUsage(new ScoreAssets());
        }

        private static Array<TextureAtlas.AtlasRegion> floatNumbers;

        /**
         * The numbered "float_score" regions are fetched on first use and kept until disposeAssets
         * nulls them, after which the next draw fetches them again.
         */
        public static TextureRegion getFloatScore(int number) {
            if ( floatNumbers == null ) {
                floatNumbers = Assets.game().findRegions("float_score");
            }
            return floatNumbers.get(number);
        }

        @Override
        public void disposeAssets() {
            floatNumbers = null;
        }
    }
}
