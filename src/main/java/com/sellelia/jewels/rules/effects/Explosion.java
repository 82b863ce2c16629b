/*
 * Sets off a cracker gem. The explosion animation and sound play at once. A one-shot board action
 * then matches gems in the three columns around the cracker within a vertical band, triggering
 * each caught gem, and flags the 3 by 3 block of cells around it. Last, it asks the board to
 * explode at the gem's center. The animation is built lazily and dropped when assets are disposed.
 */
package com.sellelia.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.rules.score.Score;
import com.sellelia.jewels.scenes.actions.OnceAction;
import com.sellelia.jewels.scenes.effects.AnimationEffect;

class Explosion {

	public static void trigger(Gem gem) {
		float x = gem.getCenterX();
		float y = gem.getCenterY() - 58.5F;

		AnimationEffect.create(ExplosionAssets.getExplosionAnimation(), 0.8F, x, y, 0);

		// Attached to the board, so act reaches the board through actor.
		ExplosionAction action = Actions.action(ExplosionAction.class);
		action.gem = gem;
		gem.board().addAction(action);

		Audios.playSound(Audios.EffectCracker);
	}

	private static class ExplosionAction extends OnceAction {

		Gem gem;

		@Override
		public void reset() {
			super.reset();
			gem = null;
		}

		@Override
		public void act() {
			match();
			flip();
			((Board) actor).explode(gem.getCenterX(), gem.getCenterY());
		}

		private void match() {
			gem.stay(0.25F);

			// Columns come from the gem's current x; neighbors outside 0 to 7 are skipped.
			int u = Cells.u(gem.getCenterX());
			explodeGem(u);
			if (u > 0) {
				explodeGem(u - 1);
			}
			if (u + 1 < 8) {
				explodeGem(u + 1);
			}
		}

		private void explodeGem(int u) {
			// The band spans 90 units either side of the gem's y: at y = 200 it covers 110 up to,
			// but not including, 290.
			float yLow = gem.getY() - 90.0F;
			float yHigh = gem.getY() + 90.0F;

			Board board = (Board) actor;

			for (int v = 0; v < 8; v++) {
				Gem g = board.cell(u, v).gem();
				if (g == null || g.isMatched() || g.isObject()) {
					continue;

				}
				// A moving gem is judged by its cell's y, not its drawn position.
				float y = g.isMoving() ? g.cell().getY() : g.getY();
				if (y >= yLow && y < yHigh) {
					// A different swap involving the caught gem is aborted first; the cracker's
					// own swap is left running.
					if (g.swap != null && g.swap != gem.swap) {
						g.swap.abort();
					}
					g.setMatched(true);
					g.split(0.1F, Score.bySpecial);
					g.stay(0.25F);
					// Each caught gem is triggered with the cracker as source, so specials chain.
					g.trigger(0.1F, gem);
				}
			}
		}

		private void flip() {
			int u = Cells.u(gem.getCenterX());
			int v = Cells.v(gem.getCenterY());

			// Clamped to the board: a cracker in column 0 touches columns 0 and 1 only.
			int uLow = Math.max(u - 1, 0);
			int uHigh = Math.min(u + 1, 7);
			int vLow = Math.max(v - 1, 0);
			int vHigh = Math.min(v + 1, 7);

			Board board = (Board) actor;
			for (u = uLow; u <= uHigh; u++) {
				for (v = vLow; v <= vHigh; v++) {
					board.cell(u, v).match(0.4F);
				}
			}
		}
	}

	// To dispose assets after usage
	private static class ExplosionAssets implements AssetUsage {

		private static Animation explosionAnimation;
		static {
			Assets.registerUsage(new ExplosionAssets());
		}

		/**
		 * Built on first use with 0.05 s frames; after disposeAssets the next call rebuilds it.
		 */
		public static Animation getExplosionAnimation() {
			if (explosionAnimation == null) {
				explosionAnimation = new Animation(0.05F, Assets.effect().findRegions("explosion"));
			}
			return explosionAnimation;
		}

		@Override
		public void disposeAssets() {
			explosionAnimation = null;
		}
	}

}
