/*
 * Draws one entry of the arcade level list. packLevel is the 1-based position inside the current
 * pack, and Rules.Arcade.toLevel turns it into a global level using the stage's pack. The
 * per-level arrays in Jewels.state are read at index level - 1 to decide between a locked tile and
 * a full tile. A full tile shows the number, the type icon, the score and the star image. All
 * buttons share the sprites in the static LevelAssets, which load on first draw, are dropped by
 * disposeAssets, and load again on the next draw.
 */
package com.sellelia.jewels.scenes.arcade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Numbers;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.rules.Rules.Arcade;
import com.sellelia.jewels.rules.Rules.Arcade.Type;
import com.sellelia.jewels.scenes.ui.AbstractButton;
import com.sellelia.jewels.utils.StringUtils;

import java.util.EnumMap;

public class ArcadeLevelButton extends AbstractButton {

    private ArcadeLevelStage stage;
    private int packLevel;

    public ArcadeLevelButton(ArcadeLevelStage stage, int packLevel) {
        this.stage = stage;
        this.packLevel = packLevel;
    }

    public int getLevel() {
        return Rules.Arcade.toLevel(stage.getPack(), packLevel);
    }

    public boolean isUnlocked() {
        // Levels are 1-based, so level 1 reads index 0.
        return Jewels.state.unlocked[getLevel() - 1] != 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        LevelAssets.load();

        final float x = getX();
        final float y = getY();

        if (!isUnlocked()) { // Draw locked...
            batch.draw(LevelAssets.item_locked, x, y);

        } else {
            // A button is not shown pressed while the list is being dragged, so a drag that starts
            // on a row does not tint it.
            boolean pressed = isPressed() && !stage.isScrolling();

            if (pressed) {
                // The batch colour is pushed before tinting and popped afterwards, so the grey
                // does not carry over to later drawing.
                GraphicsUtils.pushColor(batch);
                batch.setColor(Color.LIGHT_GRAY);
            }

            // The tile background alternates by packLevel parity.
            batch.draw(packLevel % 2 != 0 ? LevelAssets.item_odd : LevelAssets.item_even, x, y);

            // Level number
            {
                final int level = getLevel();
                // The digit set alternates by the parity of the global level.
                TextureRegion[] digit = level % 2 != 0 ? LevelAssets.digit_odd : LevelAssets.digit_even;

                // Digits are drawn right to left, starting with the least significant one
                for (int i = level, digitX = 32; i > 0; i /= 10, digitX -= 13) {
                    batch.draw(digit[i % 10], x + digitX, y + 34);
                }

                // Level / game type
                batch.draw(LevelAssets.getType(Rules.Arcade.getLevelType(level)), x + 51, y + 6);

                // Level score
                {
                    int score = Jewels.state.scores[level - 1];
                    Numbers.draw(batch, StringUtils.toString(score), x + 188, y + 15, 19, Numbers.Align.Center);
                }

                // Level stars
                {
                    // The stars value indexes a 4-image array, so it must be 0 to 3. The image set
                    // alternates by packLevel parity.
                    int stars = Jewels.state.stars[level - 1];
                    batch.draw(LevelAssets.getStar(packLevel, stars), x + 258, y + 17);
                }
            }

            if (pressed) {
                GraphicsUtils.popColor(batch);
            }
        }
    }

    /**
     * Static sprite cache shared by all level buttons. It registers itself with Assets when the
     * class loads so that disposeAssets can clear it.
     */
    private static class LevelAssets implements AssetUsage {
        public static TextureRegion
                item_odd,
                item_even,
                item_locked,
                digit_odd[],
                digit_even[];
        private static TextureRegion
                star_odd[],
                star_even[];
        private static final EnumMap<Arcade.Type, TextureRegion> typeMap =
                new EnumMap<>(Arcade.Type.class);

        static { Assets.registerUsage(new LevelAssets()); }

        public static void load() {
            // item_odd alone acts as the loaded flag. disposeAssets sets it to null, which makes
            // the next draw reload everything.
            if (item_odd == null) {
                TextureAtlas atlas = Assets.arcade();

                item_odd = atlas.findRegion("level_item_odd");
                assert item_odd != null;
                item_even = atlas.findRegion("level_item_even");
                assert item_even != null;
                item_locked = atlas.findRegion("level_item_locked");
                assert item_locked != null;

                // findRegions returns the atlas regions with this name ordered by index, so
                // digit[d] is the image for digit d. The asserts only run when assertions are
                // enabled.
                digit_odd = atlas.findRegions("level_digit_odd").toArray(TextureRegion.class);
                assert digit_odd.length == 10;
                digit_even = atlas.findRegions("level_digit_even").toArray(TextureRegion.class);
                assert digit_even.length == 10;

                star_odd = atlas.findRegions("level_star_odd").toArray(TextureRegion.class);
                assert star_odd.length == 4;
                star_even = atlas.findRegions("level_star_even").toArray(TextureRegion.class);
                assert star_even.length == 4;

                // Only four types are put in the map.
                typeMap.put(
                        Type.MovesFlip,
                        atlas.findRegion("level_type_moves_flip")
                );
                assert typeMap.get(Type.MovesFlip) != null;
                typeMap.put(
                        Type.MovesObject,
                        atlas.findRegion("level_type_moves_object")
                );
                assert typeMap.get(Type.MovesObject) != null;
                typeMap.put(
                        Type.MovesScore,
                        atlas.findRegion("level_type_moves_score")
                );
                assert typeMap.get(Type.MovesScore) != null;
                typeMap.put(
                        Type.TimeFlip,
                        atlas.findRegion("level_type_time_flip")
                );
                assert typeMap.get(Type.TimeFlip) != null;
            }
        }

        /**
         * level picks the odd or even set by parity, and star must be in 0 to 3.
         */
        public static TextureRegion getStar(int level, int star) {
            return (level % 2 != 0 ? star_odd : star_even)[star];
        }

        public static TextureRegion getType(Type type) {
            // Returns null for any type that load did not put in the map.
            return typeMap.get(type);
        }

        @Override
        public void disposeAssets() {
            item_odd = null;
            item_even = null;
            item_locked = null;
            digit_odd = null;
            digit_even = null;
            star_odd = null;
            star_even = null;
            // The map is final, so it is emptied rather than set to null.
            typeMap.clear();
        }
    }

}
