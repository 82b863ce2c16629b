/*
 * Runs the subclass's act() hook once, on the first frame, and reports the action finished at
 * once; restart() clears the flag so a reused action runs again.
 */
package com.sellelia.jewels.scenes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Perform an action only once
 */
public abstract class OnceAction extends Action {

    protected boolean complete;

    @Override
    public boolean act(float delta) {
        if (!complete) {
            act();
            complete = true;
        }
        return true;
    }

    @Override
    public void restart() {
        complete = false;
    }

    public abstract void act();

}
