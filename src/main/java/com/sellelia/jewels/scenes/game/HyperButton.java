/*
 * A button that shows the hyper item count from the shared game state, or a plus badge when that
 * count is zero or below.
 */
package com.sellelia.jewels.scenes.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Numbers;
import com.sellelia.jewels.scenes.ui.SimpleButton;

public class HyperButton extends SimpleButton {
    public HyperButton(int id) {
        super(id);
        setTexture(Assets.game(), "btn_hyper");
        add = Assets.game().findRegion("btn_hyper_add");

        setBounds(15, 30, 70, 69);
        setTouchableEdge(10);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The count is read at each draw, so the label follows state changes without any refresh
        // call.
        if (Jewels.state.hyperCount > 0) {
            Numbers.draw(batch, String.valueOf(Jewels.state.hyperCount), getX() + 54, getY() + 8, 36, 16,
                    Numbers.Align.Center);
        } else {
            batch.draw(add, getX() + 42, getY() + 4);
        }
    }

    /**
     * add is the badge region used when no hyper items remain; the constructor looks it up once.
     */
    TextureRegion add;
}
