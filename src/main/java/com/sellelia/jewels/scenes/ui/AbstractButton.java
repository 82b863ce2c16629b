/*
 * Base actor for buttons: its ClickListener turns each completed click into a pooled ClickEvent
 * fired on the listening actor. Enabling and disabling just switch the actor's touchable state,
 * and isEnabled reads that state back.
 */
package com.sellelia.jewels.scenes.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.scenes.ClickEvent;

public class AbstractButton extends Actor {

	public AbstractButton() {
		addListener(clickListener);
	}

	protected final ClickListener clickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			// The event is taken from the pool and freed within this call, so handlers must not
			// keep a reference to it after fire returns.
			ClickEvent cEvent = Pools.obtain(ClickEvent.class);
			event.getListenerActor().fire(cEvent);
			Pools.free(cEvent);
		}
	};

	public boolean isPressed() {
		return clickListener.isPressed();
	}

	public boolean isEnabled() {
		return getTouchable() == Touchable.enabled;
	}

	public void enable() {
		setTouchable(Touchable.enabled);
	}

	public void disable() {
		setTouchable(Touchable.disabled);
	}
}
