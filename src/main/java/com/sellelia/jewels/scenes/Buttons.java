/*
 * Factory methods that build the game's preset buttons from the ui atlas, each with a fixed
 * texture, size and touch settings. The overloads also set a position, and the int argument
 * becomes the button id.
 */
package com.sellelia.jewels.scenes;

import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.scenes.ui.FontButton;
import com.sellelia.jewels.scenes.ui.SimpleButton;

/**
 * Jewels游戏中各种类型的按钮参数
 */
public class Buttons {
	
	/**
	 * x 96 plus half the 288 width puts the centre at x 240, the same as label(); callers set only
	 * y.
	 */
	public static FontButton common(int btn, String text) {
		FontButton b = new FontButton(btn, text, 18);
		b.setTexture(Assets.ui(), "btn_common");
		b.setX(96);
		b.setSize(288, 69);
		b.setOrigin(144f, 33f);
		return b;
	}
	
	public static FontButton common(int btn, String text, int y) {
		FontButton b = common(btn, text);
		b.setY(y);
		return b;
	}
	
	public static FontButton label(int btn, String text) {
		FontButton b = new FontButton(btn, text, 18);
		b.setTexture(Assets.ui(), "btn_label");
		// 145 + 95 = 240, the same centre as common().
		b.setX(145);
		b.setSize(190, 60);
		b.setOrigin(95f, 29f);
		b.setMaxWidth(152);
		return b;
	}
	
	public static FontButton label(int btn, String text, int y) {
		FontButton b = label(btn, text);
		b.setY(y);
		return b;
	}
	
	/**
	 * The caller names the texture, and no origin is set.
	 */
	public static SimpleButton small(int btn, String texture) {
		SimpleButton b = new SimpleButton(btn);
		b.setTexture(Assets.ui(), texture);
		b.setSize(66, 68);
		b.setTouchableEdge(5);
		return b;
	}
	
	public static SimpleButton small(int btn, String texture, int x, int y) {
		SimpleButton b = small(btn, texture);
		b.setPosition(x, y);
		return b;
	}
	
	public static SimpleButton back(int btn) {
		SimpleButton back = new SimpleButton(btn);
		back.setTexture(Assets.ui(), "btn_back");
		back.setSize(111, 60);
		back.setOrigin(55f, 30f);
		back.setTouchableEdge(20f);
		return back;
	}
	
	public static SimpleButton back(int btn, int x, int y) {
		SimpleButton back = back(btn);
		back.setPosition(x, y);
		return back;
	}
	
}
