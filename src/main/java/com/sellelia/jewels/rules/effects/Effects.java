/*
 * Maps special gems to their effects, both when a single gem is triggered and when two gems are
 * swapped into each other. trigger dispatches on the gem type. triggerOnSwap handles a hyper on
 * either side and every flame and lightning pairing: it fires the combined effect, marks and
 * splits the pair unless a hyper was involved, and scores the pair once. triggerableOnSwap tests
 * the type combinations alone, without firing anything.
 */
package com.sellelia.jewels.rules.effects;

import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.rules.score.Score;

/**
 * 
 * Main class of effect
 * 
 */
public class Effects {

	/**
	 * Returns true for flame, lightning, hyper and cracker gems; a clock still fires its effect
	 * but returns false, as does any other type.
	 */
	public static boolean trigger(Gem gem, Gem source) {
		boolean ok = false;
		switch (gem.type()) {
		case Gem.TYPE_FLAME:
			Flame.trigger(gem);
			ok = true;
			break;
		case Gem.TYPE_LIGHTNING_H:
		case Gem.TYPE_LIGHTNING_V:
			Lightning.trigger(gem);
			ok = true;
			break;
		case Gem.TYPE_HYPER:
			HyperMatch.trigger(gem, source, false);
			ok = true;
			break;
		case Gem.TYPE_CLOCK:
			Clock.trigger(gem);
			break;
		case Gem.TYPE_CRACKER:
			Explosion.trigger(gem);
			ok = true;
			break;
		}
		return ok;
	}

	public static boolean triggerOnSwap(Gem gemA, Gem gemB) {
		// A swap involving an object never fires a combination.
		if (gemA.isObject() || gemB.isObject()) {
			return false;
		}

		boolean ok = false;

		// A hyper combines with whatever it is swapped with, passing the other gem as source; this
		// branch skips the matched and split step below.
		if (gemA.type() == Gem.TYPE_HYPER) {
			HyperMatch.trigger(gemA, gemB, true);
			ok = true;

		} else if (gemB.type() == Gem.TYPE_HYPER) {
			HyperMatch.trigger(gemB, gemA, true);
			ok = true;

		} else {
			if (gemA.type() == Gem.TYPE_FLAME) {
				if (gemB.type() == Gem.TYPE_FLAME) {
					int u = gemA.u();
					int v = gemA.v();

					// Each diagonal neighbor inside the 8 by 8 board gets a flame whose flags aim
					// its tongues away from the center, e.g. the cell at (u - 1, v + 1) draws only
					// its left and above tongues.
					if (u > 0 && v + 1 < 8) {
						Flame.effect(u - 1, v + 1, true, false, true, false);
					}
					if (u + 1 < 8 && v + 1 < 8) {
						Flame.effect(u + 1, v + 1, false, true, true, false);
					}
					if (u > 0 && v > 0) {
						Flame.effect(u - 1, v - 1, true, false, false, true);
					}
					if (u + 1 < 8 && v > 0) {
						Flame.effect(u + 1, v - 1, false, true, false, true);
					}
					Flame.effect(u, v);
					Audios.playSound(Audios.EffectFlame);

					// Hands Linear the 3 by 3 block whose corner is (u - 1, v - 1).
					Linear.action(gemA, u - 1, v - 1, 3, 3);
					ok = true;

				} else if (gemB.type() == Gem.TYPE_LIGHTNING_H || gemB.type() == Gem.TYPE_LIGHTNING_V) {
					int uA = gemA.u();
					int vA = gemA.v();
					int uB = gemB.u();
					int vB = gemB.v();
					// The lightning fires from the lightning gem's cell; its orientation depends
					// only on whether the gems share u, not on the H or V type.
					Lightning.effect(uB, vB, uA == uB);
					Flame.effect(uA, vA);
					Audios.playSound(Audios.EffectLightning);
					Audios.playSound(Audios.EffectFlame);

					int u = Math.min(uA, uB);
					int v = Math.min(vA, vB);
					// When the gems share a column they lie in 2 rows and 1 column, otherwise in 1 row
					// and 2 columns, so the cleared lines always span both gems.
					int rows = uA == uB ? 2 : 1;
					// For gems at (3, 4) and (3, 5), this passes corner (3, 4) with 2 and 1 as the
					// last two arguments.
					Linear.action(gemA, u, v, rows, 3 - rows);
					ok = true;
				}

			} else if (gemA.type() == Gem.TYPE_LIGHTNING_H || gemA.type() == Gem.TYPE_LIGHTNING_V) {
				if (gemB.type() == Gem.TYPE_FLAME) {
					int uA = gemA.u();
					int vA = gemA.v();
					int uB = gemB.u();
					int vB = gemB.v();
					Lightning.effect(uA, vA, uA == uB);
					Flame.effect(uB, vB);
					Audios.playSound(Audios.EffectLightning);
					Audios.playSound(Audios.EffectFlame);

					int u = Math.min(uA, uB);
					int v = Math.min(vA, vB);
					int rows = uA == uB ? 2 : 1;
					Linear.action(gemA, u, v, rows, 3 - rows);
					ok = true;

				} else if (gemB.type() == Gem.TYPE_LIGHTNING_H || gemB.type() == Gem.TYPE_LIGHTNING_V) {
					int u = gemA.u();
					int v = gemA.v();
					// Two lightning gems fire both orientations from gemA's cell, with a 1 by 1
					// extent.
					Lightning.effect(u, v, true);
					Lightning.effect(u, v, false);
					Audios.playSound(Audios.EffectLightning);

					Linear.action(gemA, u, v, 1, 1);
					ok = true;
				}
			}

			// Only the flame and lightning combinations reach here with ok set, so only they mark
			// and split both gems.
			if (ok) {
				gemA.setMatched(true);
				gemB.setMatched(true);
				gemA.split(0.3F, -1);
				gemB.split(0.3F, -1);
			}
		}
		if (ok) {
			// The score is the cascade and combo bonus for a two-gem match plus each gem's own value.
			int score = Score.quickAddMatch(2, true) + Score.ofGem(gemA) + Score.ofGem(gemB);
			Score.addScore(score, (gemA.getCenterX() + gemB.getCenterX()) / 2,
					(gemA.getCenterY() + gemB.getCenterY()) / 2, gemA.color());
		}

		return ok;
	}

	/**
	 * Checks types only: a hyper on either side, or two gems that are each a flame or a lightning.
	 */
	public static boolean triggerableOnSwap(Gem gemA, Gem gemB) {
		int typeA = gemA.type();
		int typeB = gemB.type();
		return typeA == Gem.TYPE_HYPER || typeB == Gem.TYPE_HYPER
				|| (isLightningOrFlame(typeA) && isLightningOrFlame(typeB));
	}

	private static boolean isLightningOrFlame(int type) {
		return type == Gem.TYPE_LIGHTNING_H || type == Gem.TYPE_LIGHTNING_V || type == Gem.TYPE_FLAME;
	}

}
