/*
 * Shows flame effects: a burst at a center point with up to four tongues reaching toward the board
 * edges. Each burst is a pooled actor on the stage's flame layer. trigger fires a burst for a
 * flame gem and also hands the gem to Linear. effect places a burst by board coordinates, with
 * chosen directions. Each actor removes and frees itself after 0.55 s, and the animations load
 * lazily and are dropped when assets are disposed.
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

class Flame {

	public static void trigger(Gem gem) {
		float x = gem.getCenterX();
		float y = gem.getCenterY();

		effect0(x, y, true, true, true, true);
		Linear.action(gem);

		Audios.playSound(Audios.EffectFlame);
	}

	public static void effect(int u, int v) {
		effect(u, v, true, true, true, true);
	}

	/**
	 * Board coordinates become the cell's center; the four flags choose which tongues are drawn.
	 */
	public static void effect(int u, int v, boolean left, boolean right, boolean above, boolean below) {
		effect0(Cells.centerX(u), Cells.centerY(v), left, right, above, below);
	}

	private static void effect0(float centerX, float centerY, boolean left, boolean right, boolean above,
			boolean below) {
		FlameEffect effect = Pools.obtain(FlameEffect.class);
		effect.setup(centerX, centerY, left, right, above, below);
		GameStage.get().addEffect(effect, GameStage.FLAME);
	}

	// animation flyweight
	private static class FlameAssets implements AssetUsage {

		private static Animation flameAnimation;
		private static Animation tongueAnimation;
		static {
			Assets.registerUsage(new FlameAssets());
		}

		public static Animation<TextureRegion> getFlameAnimation() {
			if (flameAnimation == null) {
				flameAnimation = new Animation(0.05F, Assets.effect().findRegions("effect_flame"));
			}
			return flameAnimation;
		}

		public static Animation<TextureRegion> getTongueAnimation() {
			if (tongueAnimation == null) {
				tongueAnimation = new Animation(0.05F, Assets.effect().findRegions("effect_flamex"));
			}
			return tongueAnimation;
		}

		@Override
		public void disposeAssets() {
			flameAnimation = null;
			tongueAnimation = null;
		}
	}

	/**
	 * setup overwrites every per-use field, including time, so a reused actor restarts its
	 * animation.
	 */
	private static class FlameEffect extends Actor {

		private final TextureRegion tmpRegion = new TextureRegion();
		private boolean left;
		private boolean right;
		private boolean above;
		private boolean below;
		private int leftHeight;
		private int rightHeight;
		private int aboveHeight;
		private int belowHeight;
		private float time;

		// vertical offset of the tongue region from the flame center
		private static final float regionY = 0;

		public void setup(float x, float y, boolean left, boolean right, boolean above, boolean below) {
			setX(x);
			setY(y);
			// Each height is the distance from the center to the 0 or 480 edge on that axis: at x
			// = 60 the left tongue may reach 60 and the right one 420.
			leftHeight = Math.round(x - regionY);
			rightHeight = Math.round(480.0F - x - regionY);
			aboveHeight = Math.round(480.0F - y - regionY);
			belowHeight = Math.round(y - regionY);

			this.left = left;
			this.right = right;
			this.above = above;
			this.below = below;

			time = 0;
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			time += delta;
			// After 0.55 s the actor leaves the stage and returns to the pool on its own, so
			// callers keep no reference.
			if (time > 0.55F) {
				remove();
				Pools.free(this);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			float x = getX();
			float y = getY();

			// Every tongue uses the same frame; only its length and rotation differ.
			TextureRegion frame = FlameAssets.getTongueAnimation().getKeyFrame(time);
			int width = frame.getRegionWidth();
			int height = frame.getRegionHeight();
			// ox shifts the frame left by half its width, putting its bottom center on the flame
			// center, which is also the rotation origin below.
			float ox = -width / 2.0F;

			if (above) {
				int h = Math.min(aboveHeight, height);
				// Keeps only the bottom h rows of the frame, the part at the tongue's base, so a
				// tongue near an edge is cut short rather than scaled: at y = 450 with a 100-pixel
				// frame, only 30 rows are drawn.
				tmpRegion.setRegion(frame, 0, height - h, width, h);
				batch.draw(tmpRegion, x + ox, y + regionY, width, h);
			}

			if (left) {
				int h = Math.min(leftHeight, height);
				tmpRegion.setRegion(frame, 0, height - h, width, h);
				// The upright tongue rotated 90 degrees around its base points left; 180 points it
				// down, and -90 points it right.
				batch.draw(tmpRegion, x + ox, y + regionY, -ox, -regionY, width, h, 1, 1, 90);
			}

			if (below) {
				// turn upside down = rotate by 180 degree
				int h = Math.min(belowHeight, height);
				tmpRegion.setRegion(frame, 0, height - h, width, h);
				batch.draw(tmpRegion, x + ox, y + regionY, -ox, -regionY, width, h, 1, 1, 180);
			}

			if (right) {
				int h = Math.min(rightHeight, height);
				tmpRegion.setRegion(frame, 0, height - h, width, h);
				batch.draw(tmpRegion, x + ox, y + regionY, -ox, -regionY, width, h, 1, 1, -90);
			}

			// set texture to null to avoid texture leaking
			tmpRegion.setTexture(null);

			// The central flame is drawn last, so it covers the tongue bases.
			GraphicsUtils.drawCentered(batch, FlameAssets.getFlameAnimation().getKeyFrame(time), x, y);
		}
	}
}
