/*
 * A SimpleButton that draws a text label through Fonts. The label is centered horizontally on the
 * actor's origin and tinted with the actor color times parent alpha. A positive maxWidth selects
 * the width-limited Fonts.draw overload.
 */
package com.sellelia.jewels.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.sellelia.jewels.assets.Fonts;
import com.sellelia.jewels.graphics.GraphicsUtils;

public class FontButton extends SimpleButton {

	protected String label;
	protected float  fontHeight;
	protected float  maxWidth;

	public FontButton(int index, String label) {
		this(index, label, 20f);
	}

	public FontButton(int index, String label, float fontHeight) {
		super(index);
		this.label = label;
		this.fontHeight = fontHeight;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public float getFontHeight() {
		return fontHeight;
	}

	public void setFontHeight(float fontHeight) {
		this.fontHeight = fontHeight;
	}

	public float getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The base button is drawn first so the label lands on top of it.
		super.draw(batch, parentAlpha);
		// The batch color is pushed here and popped after drawing, so the tint stays local to the
		// label.
		GraphicsUtils.pushColor(batch);
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// maxWidth starts at 0, so the label is unbounded until setMaxWidth gets a positive value;
		// the y passed is half the font height below the origin, e.g. 10 below for height 20.
		if(maxWidth <= 0f)
			Fonts.draw(batch, label, getX() + getOriginX(), getY() + getOriginY() - fontHeight * 0.5f, fontHeight, Fonts.Align.Center);
		else
			Fonts.draw(batch, label, getX() + getOriginX(), getY() + getOriginY() - fontHeight * 0.5f, maxWidth, fontHeight, Fonts.Align.Center);
		GraphicsUtils.popColor(batch);
	}
}
