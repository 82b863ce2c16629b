/*
 * Shows the goal-achieved badge, tilted 8 degrees about its centre, near the goal panel. show()
 * plays a zoom-in entrance and hide() cuts it off at once.
 */
package com.sellelia.jewels.scenes.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.scenes.ui.SimpleImage;

public class GoalAchievedActor extends SimpleImage {
    public GoalAchievedActor() {
        super(Assets.game(), "goal_achieved");

        setTouchable(Touchable.disabled);
        setPosition(280, 715);
        setSize(184, 69);
        setOrigin(92, 34.5f);
        setRotation(8);
    }

    /**
     * Clearing actions stops a running entrance from changing scale and alpha while the badge is
     * hidden.
     */
    public void hide() {
        setVisible(false);
        clearActions();
    }

    public void show() {
        // This animates only when the badge is hidden, so repeated calls don't restart it. The
        // badge starts at 7x scale and fully transparent, fades to 0.4 alpha over 0.3 s, and waits
        // 0.1 s. It then fades fully in over 0.2 s while shrinking to 1x over 0.25 s.
        if (!isVisible()) {
            setVisible(true);
            clearActions();

            setScale(7);
            getColor().a = 0;

            addAction(Actions.sequence(
                    Actions.alpha(0.4f, 0.3f),
                    Actions.delay(0.1f, Actions.parallel(
                            Actions.fadeIn(0.2f, Interpolation.pow3),
                            Actions.scaleTo(1, 1, 0.25f, Interpolation.pow3)))));
        }
    }
}
