package com.sellelia.jewels.scenes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pools;

/**
 * Remove the actor from its parent and free it via {@link Pools#free(Object)}
 */
public class FreeAction extends OnceAction {

    @Override
    public void act() {
        // Detach before freeing, so that a pooled actor never goes back into the pool while it is
        // still attached to a parent.
        actor.remove();
        Pools.free(actor);
    }

    public static FreeAction free() {
        return Actions.action(FreeAction.class);
    }

    public static Action free(float delay) {
        return Actions.delay(delay, free());
    }

}
