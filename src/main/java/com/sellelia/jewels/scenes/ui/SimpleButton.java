/*
 * Draws a button from up to three texture regions picked by state: disabled first, then pressed,
 * then normal. When the picked region is null, the normal region is drawn instead. The hit test
 * can widen the touchable area by a margin on every side.
 */
package com.sellelia.jewels.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class SimpleButton extends AbstractButton {
	public final int id;
	private TextureRegion normalTexture;
	private TextureRegion pressedTexture;
	private TextureRegion disabledTexture;
	/**
	 * Margin outside the bounds that still counts as a hit; 0 keeps the default hit test.
	 */
	private float touchableEdge;
	
	public SimpleButton(int id) {
		this.id = id;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!isEnabled()) drawTexture(batch, parentAlpha, disabledTexture);
		else if (isPressed()) drawTexture(batch, parentAlpha, pressedTexture);
		else drawTexture(batch, parentAlpha, normalTexture);
	}
	
	protected void drawTexture(Batch batch, float parentAlpha, TextureRegion region) {
		if (region == null) region = normalTexture;
		
		// The batch color is saved packed and restored after drawing, so this tint does not leak
		// into later actors.
		float oldColor = batch.getColor().toFloatBits();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
		
		float scaleX = getScaleX();
		float scaleY = getScaleY();
		float rotation = getRotation();
		
		// The shorter draw call is enough when there is no scale and no rotation.
		if (scaleX == 1 && scaleY == 1 && rotation == 0)
			batch.draw(region, getX(), getY(), getWidth(), getHeight()); 
		else
			batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY, rotation);
		
		batch.setPackedColor(oldColor);
	}
	
	public void setTexture(TextureAtlas atlas, String name) {
		// Looks up name, name_pressed and name_disabled; a missing variant stays null and the
		// normal region is drawn in its place.
		setTexture(atlas.findRegion(name), atlas.findRegion(name+"_pressed"), atlas.findRegion(name+"_disabled"));
	}
	
	public void setTexture(TextureRegion normalTexture) {
		setTexture(normalTexture, null);
	}
	
	public void setTexture(TextureRegion normalTexture, TextureRegion pressedTexture) {
		setTexture(normalTexture, pressedTexture, null);
	}
	
	public void setTexture(TextureRegion normalTexture, TextureRegion pressedTexture, TextureRegion disabledTexture) {
		this.normalTexture = normalTexture;
		this.pressedTexture = pressedTexture;
		this.disabledTexture = disabledTexture;
	}
	
	public void setNormalTexture(TextureRegion normalTexture) {
		this.normalTexture = normalTexture;
	}
	
	public void setPressedTexture(TextureRegion pressedTexture) {
		this.pressedTexture = pressedTexture;
	}
	
	public void setDisabledTexture(TextureRegion disabledTexture) {
		this.disabledTexture = disabledTexture;
	}

	public float getTouchableEdge() {
		return touchableEdge;
	}

	public void setTouchableEdge(float touchableEdge) {
		this.touchableEdge = touchableEdge;
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchableEdge == 0) {
			return super.hit(x, y, touchable);
		} else {
			if (!isVisible() || touchable && getTouchable() != Touchable.enabled) return null;
			// Example: a 100 by 50 button with edge 10 accepts x from -10 up to 110 and y from -10
			// up to 60, and returns only itself, never a child.
			return x >= -touchableEdge && x < getWidth()+touchableEdge && y >= -touchableEdge && y < getHeight()+touchableEdge ? this : null;
		}
	}

}
