/*
 * Draws the lightning-gem effect. trigger centres a pooled LightningEffect on the gem, adds it to
 * the stage's lightning layer, starts a Linear clear of the gem's row or column and plays the
 * lightning sound. The actor draws an animated central burst plus a beam, then frees itself after
 * 0.55 s. Both animations are built on first use and dropped when assets are disposed.
 */
package com.sellelia.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.scenes.GameStage;

class Lightning {
	
	private static class LightningAssets implements AssetUsage {
		static {
			Assets.registerUsage(new LightningAssets());
		}
			
		// Animation
		private static Animation lightningAnimation;
		private static Animation lightningXAnimation;
		
		public static Animation<TextureRegion> getLightningAnimation() {
			if (lightningAnimation==null) {
				lightningAnimation = new Animation(0.05f,Assets.effect().findRegions("effect_lightning"));
			}
			return lightningAnimation;
		}
		
		public static Animation<TextureRegion> getLightningXAnimation() {
			if (lightningXAnimation==null) {
				lightningXAnimation = new Animation(0.05f,Assets.effect().findRegions("effect_lightningx"));
			}
			return lightningXAnimation;
		}
		
		public void disposeAssets() {
			lightningAnimation = null;
			lightningXAnimation = null;
		}
	}
	
	private static class LightningEffect extends Actor {
		
		private static final float regionY = 0;
		
		private final TextureRegion tmpRegion = new TextureRegion();
		
		private int aboveHeight;
		private int belowHeight;
		
		private boolean horizontal;
		private float time;
		
		public void setup(float x, float y, boolean horizontal) {
			setX(x);
			setY(y);
			this.horizontal = horizontal;
			if (!horizontal) {
				// A vertical beam is limited to the space from y up to 480 and from y down to 0.
				aboveHeight = Math.round(480-y-regionY);
				belowHeight = Math.round(y-regionY);
			}
			time = 0;
		}
			
		@Override
		public void act(float delta) {
			super.act(delta);
			time += delta;
			// After 0.55 s the actor detaches and returns to its pool. Setup restores x, y,
			// horizontal and time, so the reused actor starts clean.
			if (time>0.55f) {
				remove();
				Pools.free(this);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			float x = getX();
			float y = getY();
			TextureRegion lightningXRegion = LightningAssets.getLightningXAnimation().getKeyFrame(time);
			int w = lightningXRegion.getRegionWidth();
			int h = lightningXRegion.getRegionHeight();
			float ox = -w/2f;
			float oy = -regionY;
			if (horizontal) {
				// Both copies pivot on the frame's bottom centre at (x, y). Rotating by 90 and -90
				// degrees makes one beam point left and the other right.
				batch.draw(lightningXRegion,x+ox,y+regionY,-ox,-oy,w,h,1f,1f,90f);
				batch.draw(lightningXRegion,x+ox,y+regionY,-ox,-oy,w,h,1f,1f,-90f);
			} else {
				// Above
				int ah = Math.min(aboveHeight,h);
				// The region's y is counted from its top, so y = h-ah keeps the bottom ah rows,
				// the end nearest the centre. Only the far tip is trimmed.
				tmpRegion.setRegion(lightningXRegion,0,h-ah,w,ah);
				batch.draw(tmpRegion,x+ox,y+regionY,w,ah);
				// Below
				int bh = Math.min(belowHeight,h);
				tmpRegion.setRegion(lightningXRegion,0,h-bh,w,bh);
				// The 180-degree turn about the bottom centre makes this segment extend downward
				// from y.
				batch.draw(tmpRegion,x+ox,y+regionY,-ox,-oy,w,bh,1f,1f,180f);
				// Clean
				tmpRegion.setTexture(null);
			}
			GraphicsUtils.drawCentered(batch,LightningAssets.getLightningAnimation().getKeyFrame(time),x,y);
		}
	}
	
	public static void effect(int u, int v, boolean horizontal) {
		effect0(Cells.centerX(u),Cells.centerY(v),horizontal);
	}
	
	private static void effect0(float centerX, float centerY, boolean horizontal) {
		LightningEffect lightningEffect = Pools.obtain(LightningEffect.class);
		lightningEffect.setup(centerX,centerY, horizontal);
		GameStage.get().addEffect(lightningEffect,GameStage.LIGHTNING);
	}
	
	public static void trigger(Gem gem) {
		float x = gem.getCenterX();
		float y = gem.getCenterY();
		// Only TYPE_LIGHTNING_H draws a horizontal beam; every other type draws a vertical one.
		effect0(x,y,gem.type()==Gem.TYPE_LIGHTNING_H);
		Linear.action(gem);
		Audios.playSound(Audios.EffectLightning);
	}
}
