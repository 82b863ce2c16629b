/*
 * Sends a small spinning clock image from a triggered gem to the progress indicator, and grants a
 * bonus when it arrives. In arcade mode the bonus is five seconds; in time mode it is a fifth of
 * the level score. The image is pooled, and the bonus runs once, just before the image's free
 * action.
 */
package com.sellelia.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.actions.FreeAction;
import com.sellelia.jewels.scenes.actions.OnceAction;
import com.sellelia.jewels.scenes.ui.SimpleImage;
import com.sellelia.jewels.states.ArcadeState;
import com.sellelia.jewels.states.JewelsState;

class Clock {

	public static void trigger(Gem gem) {
		// An arcade game that has already ended gets neither image nor sound.
		if (Jewels.state.isArcadeMode() && ArcadeState.end) {
			// nothing
		} else {
			float x = gem.getCenterX();
			float y = gem.getCenterY();
			ClockEffect effect = Pools.obtain(ClockEffect.class);
			effect.setup(x, y);
			GameStage.get().addEffect(effect, GameStage.CLOCK);

			Audios.playSound(Audios.EffectClock);
		}
	}

	private static class ClockEffect extends SimpleImage implements Pool.Poolable {
		private static final float width = 36;
		private static final float height = 36;
		private static final float originX = 18;
		private static final float originY = 18;

		@Override
		public void reset() {
			setRegion(null);
		}

		public void setup(float x, float y) {
			// The 36 by 36 image is placed so that its center, also its rotation origin, sits on
			// the gem center.
			setPosition(x - originX, y - originY);
			setSize(width, height);
			setOrigin(originX, originY);

			setAutoResize(false);

			setRegion(Assets.effect().findRegion("clock_particle"));

			// Over 0.7 s it flies to the progress position, offset by the same origin, turning 480
			// degrees, then applies the bonus.
			addAction(Actions.sequence(Actions.parallel(Actions.moveTo(GameStage.get().getProgressX() - originX,
					GameStage.get().getProgressY() - originY, 0.7F, Interpolation.sine), Actions.rotateBy(480, 0.7F)),
					Actions.action(ClockAction.class), FreeAction.free()));
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Tinted on every draw, so it follows changes of the progress color.
			setColor(GameStage.get().getProgressColor());
			super.draw(batch, parentAlpha);
		}
	}

	private static class ClockAction extends OnceAction {
		@Override
		public void act() {
			switch (Jewels.state.getMode()) {
			case Arcade:
				if (!ArcadeState.end) {
					ArcadeState.remainingTime += 5;
					// Capped at limitTime: with 58 remaining and a limit of 60, the sum 63 becomes
					// 60.
					if (ArcadeState.remainingTime > ArcadeState.limitTime) {
						ArcadeState.remainingTime = ArcadeState.limitTime;
					}
				}
				break;
			case Time:
				JewelsState.Time s = Jewels.state.time;
				// Adds one fifth of Rules.Time.levelScore for the current level to its progress.
				s.levelProgress += Rules.Time.levelScore(s.level) * 0.20F;
				break;
			default:
				break;
			}
		}
	}

}
