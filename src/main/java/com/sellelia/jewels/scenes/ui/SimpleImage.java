/*
 * Draws one texture region tinted by the actor color and the parent alpha, with blending
 * optionally off for that draw only. When auto resize is on, the actor takes the region's pixel
 * size whenever the region or the flag is set.
 */
package com.sellelia.jewels.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SimpleImage extends Actor {
	private TextureRegion region;
	private boolean autoResize;
	private boolean blendingDisabled;
	
	public SimpleImage() {
		this(null);
	}
	
	public SimpleImage(TextureAtlas atlas, String name) {
		this(atlas.findRegion(name));
	}
	
	public SimpleImage(TextureRegion region) {
		this(region, true);
	}
	
	public SimpleImage(TextureRegion region, boolean autoResize) {
		this.region = region;
		this.autoResize = autoResize;
		autoResize();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// A null region draws nothing and leaves the batch untouched.
		if (region == null) return;
		
		float oldColor = batch.getColor().toFloatBits();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float scaleX = getScaleX();
		float scaleY = getScaleY();
		float rotation = getRotation();
		
		boolean needRenableBlending = false;
		// Blending is turned back on only if this draw turned it off, so the batch keeps its
		// earlier state.
		if (blendingDisabled && batch.isBlendingEnabled()) {
			batch.disableBlending();
			needRenableBlending = true;
		}
		
		if (scaleX == 1 && scaleY == 1 && rotation == 0)
			batch.draw(region, getX(), getY(), getWidth(), getHeight());
		else
			batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY, rotation);
		
		if (needRenableBlending) {
			batch.enableBlending();
		}
		
		batch.setPackedColor(oldColor);
	}
	
	public TextureRegion getRegion() {
		return region;
	}
	
	public void setRegion(TextureRegion region) {
		this.region = region;
		autoResize();
	}
	
	/**
	 * Turning auto resize off keeps the current size, and a null region also leaves the size
	 * unchanged.
	 */
	private void autoResize() {
		if (autoResize && region != null) {
			setWidth(region.getRegionWidth());
			setHeight(region.getRegionHeight());
		}
	}
	
	public boolean isAutoResize() {
		return autoResize;
	}
	
	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
		autoResize();
	}
	
	public boolean isBlendingEnabled() {
		return !blendingDisabled;
	}
	
	public void enableBlending() {
		blendingDisabled = false;
	}
	
	public void disableBlending() {
		blendingDisabled = true;
	}

}
