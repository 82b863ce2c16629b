/*
 * Animates and resolves an exchange of two gems. Both gems glide to each other's cells, and the
 * cells' contents are exchanged at the same moment. When gemA's move ends, the swap stands if
 * either gem is matched; otherwise both gems glide back and the cells are exchanged again.
 * Instances are pooled, and each gem's swap field points at the instance until success, swap-back
 * completion or abort releases it.
 */
package com.sellelia.jewels.rules;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.entities.Cell;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.scenes.GameStage;

/**
 * Swap is a helper class for the swap of two gems. Because two gems must first move and then
 * maybe swap back, it's good to use a swap class to handle it.
 * 
 */
public class Swap implements Pool.Poolable {

	/**
	 * Length in seconds of each move; the scale pulse splits it into 0.15 s of growing and 0.15 s
	 * of returning.
	 */
	static public final float duration = 0.3F;

	private Gem gemA;
	private Action actionA;
	private Gem gemB;
	private Action actionB;

	/**
	 * The marker actions are built once per instance and appended to gemA's sequences, so the end
	 * of gemA's move drives the next step.
	 */
	private final Action swapEndAction = new Action() {
		@Override
		public boolean act(float delta) {
			swapEnd();
			return true;
		}
	};

	private final Action checkAction = new Action() {
		@Override
		public boolean act(float delta) {
			check();
			return true;
		}
	};

	private final Action swapBackEndAction = new Action() {
		@Override
		public boolean act(float delta) {
			swapBackEnd();
			return true;
		}
	};

	/**
	 * Runs the move and a scale pulse together: the scale reaches s after half the duration, then
	 * the delayed scaleTo returns it to 1 at the end, so gemA swells to 1.11 while gemB shrinks to
	 * 0.9.
	 */
	private static Action moveToAction(final Cell dest, boolean isA) {
		float s = isA ? 1.11F : 0.9F;
		return Actions.parallel(Actions.moveTo(dest.getX(), dest.getY(), duration, Interpolation.sine),
				Actions.scaleTo(s, s, duration / 2, Interpolation.sineOut),
				Actions.delay(duration / 2, Actions.scaleTo(1, 1, duration / 2, Interpolation.sineIn)));
	}

	@Override
	public void reset() {
		gemA = null;
		gemB = null;
		actionA = null;
		actionB = null;
	}

	public Gem a() {
		return gemA;
	}

	public Gem b() {
		return gemB;
	}

	// a static swap function to perform the gem swap
	public static void swap(Gem gemA, Gem gemB) {
		// When the pair fires a special combination, the stage is told at once, with no animation
		// and no pooled instance.
		if (Gem.triggerOnSwap(gemA, gemB)) {
			GameStage.get().swapped();
		} else {
			Swap swap = Pools.obtain(Swap.class);
			swap.gemA = gemA;
			swap.gemB = gemB;
			swap.swapBegin();
		}
	}

	/**
	 * While isSwapped is still true the forward exchange of cells stands, so it is reversed before
	 * abort snaps each gem onto its cell.
	 */
	public void cancel() {
		if (gemA.isSwapped()) {
			swapCell();
		}
		abort();
	}

	/**
	 * Frees this instance at the end, so nothing may use it afterwards.
	 */
	public void abort() {
		swapAbort(gemA);
		swapAbort(gemB);
		
		gemA.removeAction(actionA);
		gemB.removeAction(actionB);
		Pools.free(this);
	}

	private void swapCell() {
		// a trick; no need to change the model; reversing the cell that
		// contains the gems
		Cell cellA = gemA.cell();
		Cell cellB = gemB.cell();

		cellA.put(gemB);
		cellB.put(gemA);
	}

	private void swapBegin() {
		swapBegin(gemA);
		swapBegin(gemB);

		gemA.toFront();
		// Destinations are read before swapCell runs. Only gemA's sequence carries the callbacks,
		// so the check waits for its move to end.
		actionA = Actions.sequence(moveToAction(gemB.cell(), true), swapEndAction, checkAction);
		actionB = moveToAction(gemA.cell(), false);
		gemA.addAction(actionA);
		gemB.addAction(actionB);

		swapCell();
	}

	private void swapEnd() {
		swapEnd(gemA);
		swapEnd(gemB);
	}

	/**
	 * Runs when gemA's move ends.
	 */
	private void check() {
		if (gemA.isMatched() || gemB.isMatched()) {
			swapSuccess();
		} else {
			swapBackBegin();
		}
	}

	private void swapSuccess() {
		swapSuccess(gemA);
		swapSuccess(gemB);
		// Pools.free calls reset, clearing both gem fields, so the gems are released before
		// freeing.
		Pools.free(this);
		
		GameStage.get().swapped();
	}

	private void swapBackBegin() {
		swapBackBegin(gemA);
		swapBackBegin(gemB);

		// The return trip has no check; its end only clears the moving flags and swap fields and
		// frees the instance.
		actionA = Actions.sequence(moveToAction(gemB.cell(), true), swapBackEndAction);
		actionB = moveToAction(gemA.cell(), false);
		gemA.addAction(actionA);
		gemB.addAction(actionB);

		swapCell();
	}

	private void swapBackEnd() {
		swapBackEnd(gemA);
		swapBackEnd(gemB);
		Pools.free(this);
	}

	private void swapBegin(Gem gem) {
		gem.setSwapped(true);
		gem.setMoving(true);
		gem.swap = this;
	}

	private void swapEnd(Gem gem) {
		gem.setMoving(false);
	}

	private void swapSuccess(Gem gem) {
		gem.setSwapped(false);
		gem.swap = null;
	}

	private void swapBackBegin(Gem gem) {
		gem.setSwapped(false);
		gem.setMoving(true);
	}

	private void swapBackEnd(Gem gem) {
		gem.setMoving(false);
		gem.swap = null;
	}

	private void swapAbort(Gem gem) {
		gem.setSwapped(false);
		gem.setMoving(false);
		gem.swap = null;

		// A gem without a cell keeps its position, but its scale is still restored to 1.
		if (gem.cell() != null) {
			gem.setX(gem.cell().getX());
			gem.setY(gem.cell().getY());
		}
		gem.setScale(1);
	}

}
