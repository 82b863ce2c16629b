/*
 * A SimpleButton that draws its label with a BitmapFont chosen by state. The disabled font is used
 * when the button is not touchable, the pressed font while the click listener reports a press, and
 * the normal font otherwise. Fonts come from the setFont overloads, and a missing pressed or
 * disabled font falls back to the normal one in drawLabel.
 */
package com.sellelia.jewels.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

public class LabelButton extends SimpleButton {

	protected String label;

	private BitmapFont normalFont;
	private BitmapFont pressedFont;
	private BitmapFont disabledFont;
	private final GlyphLayout bounds = new GlyphLayout();

	public LabelButton(int index, String label) {
		super(index);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(!isEnabled())
			drawLabel(batch, parentAlpha, disabledFont);
		else if(isPressed())
			drawLabel(batch, parentAlpha, pressedFont);
		else
			drawLabel(batch, parentAlpha, normalFont);
	}

	protected void drawLabel(Batch batch, float parentAlpha, BitmapFont font) {
		// normalFont is the only fallback, so it must be set before the first draw.
		if(font == null)
			font = normalFont;
		// copy, since the font hands out its own color instance
		Color oldColor = new Color(font.getColor());
		Color color = getColor();
		// The shared font is tinted for this label only; the copied color is put back afterwards
		// so other users of the font see it unchanged.
		font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		bounds.setText(font, label);
		// The label is centered on the origin by shifting left half its width and up half its
		// height; BitmapFont draws from the text's top. E.g. width 60 and height 20 about an
		// origin at (100, 40) draws at (70, 50).
		font.draw(batch, label, getX() + getOriginX() - bounds.width * 0.5f, getY() + getOriginY() + bounds.height * 0.5f);
		font.setColor(oldColor);
	}

	/**
	 * This overload clears the pressed and disabled fonts, so the one font serves every state.
	 */
	public void setFont(BitmapFont font) {
		setFont(font, null);
	}

	public void setFont(BitmapFont normalFont, BitmapFont pressedFont) {
		setFont(normalFont, pressedFont, null);
	}

	public void setFont(BitmapFont normalFont, BitmapFont pressedFont, BitmapFont disabledFont) {
		this.normalFont = normalFont;
		this.pressedFont = pressedFont;
		this.disabledFont = disabledFont;
	}

	public void setNormalFont(BitmapFont normalFont) {
		this.normalFont = normalFont;
	}

	public void setPressedFont(BitmapFont pressedFont) {
		this.pressedFont = pressedFont;
	}

	public void setDisabledFont(BitmapFont disabledFont) {
		this.disabledFont = disabledFont;
	}
}
