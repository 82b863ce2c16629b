/*
 * Helpers for scene2d input: recognising a released back or escape key, and handing touch focus to
 * a listener that handled a touch-down.
 */
package com.sellelia.jewels.utils;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;

/**
 * 关于输入处理拓展类
 */
public class InputUtils {
	public static boolean isBackKey(final Event event) {
		return event instanceof InputEvent && isBackKey((InputEvent)event);
	}

	public static boolean isBackKey(final InputEvent event) {
		// Matches on key-up only, so the key-down event for the same key returns false.
		return event.getType() == Type.keyUp && isBackKey(event.getKeyCode());
	}

	public static boolean isBackKey(final int keycode) {
		return keycode == Keys.BACK || keycode == Keys.ESCAPE;
	}

	/**
	 * Gives touch focus to a listener that handled touch-down, so it also gets drag and touch-up.
	 */
	public static boolean touchFocus(final EventListener listener, final Event event, final boolean handled) {
		// The handled flag is returned unchanged, so a listener can end its handle method with
		// this call; other event types and unhandled events pass straight through.
		if (handled && event instanceof InputEvent && ((InputEvent)event).getType() == Type.touchDown) {
			InputEvent e = (InputEvent)event;
			e.getStage().addTouchFocus(listener, e.getListenerActor(), e.getTarget(), e.getPointer(), e.getButton());
		}
		return handled;
	}
}
