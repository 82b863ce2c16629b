package com.sellelia.jewels.utils;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;

/**
 * 关于输入处理拓展类
 */
public class InputUtils {
	/**
	 * True only for a key-up InputEvent; other events and key-down give false.
	 */
	public static boolean isBackKey(final Event event) {
		return event instanceof InputEvent && isBackKey((InputEvent)event);
	}

	public static boolean isBackKey(final InputEvent event) {
		return event.getType() == Type.keyUp && isBackKey(event.getKeyCode());
	}

	/**
	 * Android back and desktop Escape are treated alike.
	 */
	public static boolean isBackKey(final int keycode) {
		return keycode == Keys.BACK || keycode == Keys.ESCAPE;
	}
}
