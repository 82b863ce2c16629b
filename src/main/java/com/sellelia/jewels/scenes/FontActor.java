/*
 * An actor that draws one string with Fonts at its position and a chosen text height, tinted by
 * the actor's colour.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sellelia.jewels.assets.Fonts;
import com.sellelia.jewels.graphics.GraphicsUtils;

/**
 * 显示指定文字文本的<code>Actor</code>
 */
public class FontActor extends Actor {
	
	private String text;
	private float textHeight;

	/**
	 * Builds the actor and places it at (x, y) in one call.
	 */
	public static FontActor create(String text, float textHeight, 
			float x, float y) {
		 FontActor actor = new FontActor(text, textHeight);
		 actor.setPosition(x, y);
		 return actor;
	}
	
	public FontActor(String text, float textHeight) {
		super();
		this.text = text;
		this.textHeight = textHeight;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public float getTextHeight() {
		return textHeight;
	}

	public void setTextHeight(float textHeight) {
		this.textHeight = textHeight;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch colour is saved and restored around the draw, so the tint, including the
		// parentAlpha fade, affects only this text.
		GraphicsUtils.pushColor(batch);
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		Fonts.draw(batch, text, getX(), getY(), textHeight);
		GraphicsUtils.popColor(batch);
	}

}
