/*
 * Plays one sound, chosen by id, a single time when the action first runs, either at once or after
 * a delay.
 */
package com.sellelia.jewels.scenes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Audios;

public class PlaySoundAction extends OnceAction {

    private int id;

    public static PlaySoundAction playSound(int id) {
        PlaySoundAction action = Actions.action(PlaySoundAction.class);
        // Actions.action hands back a pooled instance, so the id must be set again on every
        // obtain.
        action.id = id;
        return action;
    }

    public static Action playSound(int id, float delay) {
        return Actions.delay(delay, playSound(id));
    }

    @Override
    public void act() {
        Audios.playSound(id);
    }

}
