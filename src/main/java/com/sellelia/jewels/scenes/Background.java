package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.sellelia.jewels.assets.Backgrounds;

/**
 * 背景图片<code>Actor</code>
 */
public class Background extends Actor {
	
	private int image;
	private float mask;
	
	public Background() {
		// None means no background image chosen yet; it is passed to Backgrounds.draw as is.
		image = Backgrounds.None;
		mask = 0;
		// Never takes touches, so it does not block actors behind it.
		setTouchable(Touchable.disabled);
	}
	
	/** 设置背景图片 */
	public void setImage(int textureId) {
		image = textureId;
	}
	
	/** 设置蒙板不透明度 */
	public void setMask(float opacity) {
		mask = opacity;
	}

	/**
	 * @param textureId 背景图片
	 * @param maskOpacity 蒙板不透明度
	 */
	public void setBackground(int textureId, float maskOpacity) {
		setImage(textureId);
		setMask(maskOpacity);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Backgrounds.draw(batch, image, mask);
	}

}
