/*
 * Base stage for the game's scenes. It renders through the game's shared sprite batch on a stretch
 * viewport sized to the asset dimensions. It also creates a Background actor lazily, on the first
 * call to any background setter.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class JewelsStage extends Stage {

    private Background bg;

    public JewelsStage() {
        super(new StretchViewport(Assets.width, Assets.height), Jewels.game.spriteBatch);
    }

    public void setBackgroundImage(int image) {
        this.getBackground().setImage(image);
    }

    public void setBackgroundMask(float mask) {
        this.getBackground().setMask(mask);
    }

    public void setBackground(int image, float mask) {
        this.getBackground().setBackground(image, mask);
    }

    private Background getBackground() {
        if (this.bg == null) {
            this.bg = new Background();
            // Inserting at index 0 keeps the background beneath every other actor, whether that
            // actor was added before or after this first call.
            this.getRoot().addActorAt(0, bg);
        }
        return bg;
    }
}
