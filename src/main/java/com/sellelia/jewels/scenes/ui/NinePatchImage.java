/*
 * An actor that stretches a NinePatch over its bounds, tinted with the actor color times parent
 * alpha. The constructors build the patch from a region with fixed borders in the order left,
 * right, top, bottom. Scale is applied by resizing the drawn rectangle about the origin; rotation
 * is not used.
 */
package com.sellelia.jewels.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class NinePatchImage extends Actor {

	private NinePatch ninePatch;

	public NinePatchImage(NinePatch ninePatch) {
		this.ninePatch = ninePatch;
	}

	public NinePatchImage(TextureRegion region) {
		this(new NinePatch(region));
	}

	public NinePatchImage(TextureRegion region, int padAll) {
		this(new NinePatch(region, padAll, padAll, padAll, padAll));
	}

	public NinePatchImage(TextureRegion region, int padLeftRight, int padTopBottom) {
		// The first padding serves both left and right, the second both top and bottom.
		this(new NinePatch(region, padLeftRight, padLeftRight, padTopBottom, padTopBottom));
	}

	public NinePatchImage(TextureRegion region, int padLeft, int padRight, int padTop, int padBottom) {
		this(new NinePatch(region, padLeft, padRight, padTop, padBottom));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// With no patch nothing is drawn, and the batch color is left untouched.
		if(ninePatch == null)
			return;
		float oldColor = batch.getColor().toFloatBits();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		float scaleX = getScaleX();
		float scaleY = getScaleY();
		if(scaleX == 1 && scaleY == 1)
			ninePatch.draw(batch, getX(), getY(), getWidth(), getHeight());
		else {
			// Scaling keeps the origin fixed; e.g. x 0, width 100, origin 50, scale 0.5 gives x 25
			// and width 50, shrinking toward the center.
			float x = getX() + (1 - scaleX) * getOriginX();
			float y = getY() + (1 - scaleY) * getOriginY();
			float width = getWidth() * scaleX;
			float height = getHeight() * scaleY;
			ninePatch.draw(batch, x, y, width, height);
		}

		// Restores the batch color saved before tinting.
		batch.setPackedColor(oldColor);
	}
}
