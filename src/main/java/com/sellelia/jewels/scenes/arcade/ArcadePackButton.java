/*
 * Draws one entry of the arcade pack list, in one of three states. Packs numbered above
 * Arcade.packs show a coming-soon tile. A pack whose first level is not unlocked shows a locked
 * tile with a greyed world image. Any other pack shows its world image, its logo and its star
 * total. All buttons share the sprites in the static WorldAssets, which load lazily on the first
 * draw and are dropped by disposeAssets.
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
import com.sellelia.jewels.rules.Rules.Arcade;
import com.sellelia.jewels.scenes.ui.AbstractButton;

public class ArcadePackButton extends AbstractButton {

    private ArcadePackStage stage;
    private int pack;

    public ArcadePackButton(ArcadePackStage stage, int pack) {
        this.stage = stage;
        this.pack = pack;
    }

    public int getPack() {
        return pack;
    }

    public boolean isUnlocked() {
        // isComingSoon is checked first, so packs above Arcade.packs never reach toLevel or the
        // unlocked array. A pack counts as unlocked exactly when its first level is unlocked.
        return !isComingSoon() && Jewels.state.unlocked[Arcade.toLevel(pack, 1) - 1] != 0;
    }

    public boolean isComingSoon() {
        return pack > Arcade.packs;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        WorldAssets.load();

        final float x = getX();
        final float y = getY();

        if (isComingSoon()) {
            batch.draw(WorldAssets.item_coming_soon, x, y);

        } else if (!isUnlocked()) { // Draw locked...
            batch.draw(WorldAssets.item_locked, x, y);
            // The locked image comes from world_locked[pack - 2], so pack 2 uses index 0.
            batch.draw(WorldAssets.getWorld(pack, false), x + 181, y + 74);

        } else {
            final boolean pressed = isPressed() && !stage.isScrolling();

            if (pressed) {
                GraphicsUtils.pushColor(batch);
                batch.setColor(Color.LIGHT_GRAY);
            }

            // The tile background alternates by pack parity.
            batch.draw(pack % 2 != 0 ? WorldAssets.item_odd : WorldAssets.item_even, x, y);
            batch.draw(WorldAssets.getWorld(pack, true), x + 181, y + 74);
            batch.draw(WorldAssets.getLogo(pack), x + 36, y + 15);

            // pack_stars is 1-based by pack, so pack 1 reads index 0.
            int stars = Jewels.state.pack_stars[pack - 1];
            // Each level gives up to 3 stars. Example: 20 levels show "stars/60".
            String text = stars + "/" + Arcade.PackLevels(pack) * 3;
            // The text is right-aligned at x+315 with a glyph size of 24.
            Numbers.draw(batch, text, x + 315, y + 43, 24, Numbers.Align.Right);

            if (pressed) {
                GraphicsUtils.popColor(batch);
            }
        }
    }

    /**
     * Static sprite cache shared by all pack buttons. It registers itself with Assets so that its
     * references can be cleared and reloaded on the next draw.
     */
    private static class WorldAssets implements AssetUsage {
        public static TextureRegion
                item_odd,
                item_even,
                item_locked,
                item_coming_soon;
        private static TextureRegion
                logo[],
                world[],
                world_locked[];

        static { Assets.registerUsage(new WorldAssets()); }

        public static void load() {
            // item_odd alone acts as the loaded flag.
            if (item_odd == null) {
                TextureAtlas atlas = Assets.arcade();

                item_odd = atlas.findRegion("world_item_odd");
                assert item_odd != null;
                item_even = atlas.findRegion("world_item_even");
                assert item_even != null;
                item_locked = atlas.findRegion("world_item_locked");
                assert item_locked != null;
                item_coming_soon = atlas.findRegion("world_item_coming_soon");
                assert item_coming_soon != null;

                logo = atlas.findRegions("world_logo").toArray(TextureRegion.class);
                // There are 5 logo and world images but 4 locked world images, which matches the
                // pack - 2 index used for locked worlds.
                assert logo.length == 5;
                world = atlas.findRegions("world").toArray(TextureRegion.class);
                assert world.length == 5;
                world_locked = atlas.findRegions("world_locked").toArray(TextureRegion.class);
                assert world_locked.length == 4;
            }
        }

        public static TextureRegion getLogo(int pack) {
            return logo[pack - 1];
        }

        public static TextureRegion getWorld(int pack, boolean unlocked) {
            // Unlocked packs use world[pack - 1] and locked packs use world_locked[pack - 2].
            return unlocked ? world[pack - 1] : world_locked[pack - 2];
        }

        @Override
        public void disposeAssets() {
            item_odd = null;
            item_even = null;
            item_locked = null;
            item_coming_soon = null;
            logo = null;
            world = null;
            world_locked = null;
        }
    }

}
