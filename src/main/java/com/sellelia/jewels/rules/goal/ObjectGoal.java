/*
 * Runs the goal of bringing object gems to a target row in each column. start() records each
 * column's target row and turns one gem into the first object. update() checks every column's
 * target cell each frame, counts an object that has arrived there and starts its removal effect.
 * After each arrival, fell() either sets ArcadeState.achieve or asks the board for the next object
 * half a second later.
 */
package com.sellelia.jewels.rules.goal;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cell;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.scenes.actions.OnceAction;
import com.sellelia.jewels.scenes.effects.ObjectEffect;
import com.sellelia.jewels.states.ArcadeState;
import com.sellelia.jewels.utils.ArrayUtils;

/**
 * 下放指定物品游戏规则
 */
public class ObjectGoal {

	private final Board board;
	/**
	 * Per column, the row index of the first enabled cell counted up from y = 0; it stays 0 when
	 * the column has none.
	 */
	private final int[] dest;
	/**
	 * Column order 0..7, shuffled in place by start() to pick a random column.
	 */
	private final int[] indices;
	
	public ObjectGoal(Board board) {
		this.board = board;
		this.dest = new int[8];
		this.indices = new int[8];
		for (int i = 0; i < 8; i++) {
			indices[i] = i;
		}
	}
	
	public void start() {
		for (int x = 0; x < 8; x++) {
			dest[x] = 0;
			for (int y = 0; y < 8; y++) {
				Cell cell = board.cell(x, y);
				if (cell.enabled()) {
					dest[x] = y;
					break;
				}
			}
		}
		// 第一次放置
		int type = nextObject();
		if (ArcadeState.level != 10) {
			// Rows are tried from y = 7 down, with columns in a fresh random order for each row,
			// so the object lands in the highest-indexed row that has a gem on a cell whose prop
			// is not 1; return stops after the first placement.
			for (int y = 8; --y>=0; ) {
				ArrayUtils.shuffle(indices, MathUtils.random);
				for (int i = 0; i < indices.length; i++) {
					Cell cell = board.cell(indices[i], y);
					Gem gem = cell.gem();
					if (gem != null && cell.prop() != 1) {
						gem.setType(type);
						return;
					}
				}
			}
		} else {
			// Level 10 always places the first object at cell (2, 7) and needs a gem there.
			board.cell(2, 7).gem().setType(type);
		}
	}
	
	public void update(float delta) {
		for (int x = 0; x < 8; x++) {
			Cell cell = board.cell(x, dest[x]);
			Gem gem = cell.gem();
			// A movable object gem on its column's target cell counts as arrived; it is marked
			// matched and given an extra reference that ObjectFellAction releases after the 0.15 s
			// delay.
			if (gem != null && gem.isObject() && gem.movable()) {
				fell(gem.type());
				gem.setMatched(true);
				gem.addRef();
				gem.addAction(
					Actions.delay(0.15f, Actions.action(ObjectFellAction.class))
				);
			}
		}
	}
	
	private void fell(int type) {
		if (type == Gem.TYPE_OBJECT1) {
			ArcadeState.fellObject1++;
		} else {
			ArcadeState.fellObject2++;
		}
		// The goal is met only when both counters reach their targets; otherwise the next type is
		// chosen now and requested from the board after 0.5 s.
		if (ArcadeState.fellObject1 >= ArcadeState.goalObject1 && ArcadeState.fellObject2 >= ArcadeState.goalObject2) {
			ArcadeState.achieve = true;
		} else {
			RequireAction action = Actions.action(RequireAction.class);
			action.board = board;
			action.type = nextObject();
			board.addAction(
				Actions.delay(0.5f, action)
			);
		}
	}
	
	private int nextObject() {
		int count1 = ArcadeState.goalObject1 - ArcadeState.fellObject1;
		int count2 = ArcadeState.goalObject2 - ArcadeState.fellObject2;
		// Picks the type with more still needed, ties going to TYPE_OBJECT1: with goals 3 and 2
		// and falls 1 and 0, both need 2, so TYPE_OBJECT1.
		return count1 >= count2 ? Gem.TYPE_OBJECT1 : Gem.TYPE_OBJECT2;
	}
	
	
	private static class RequireAction extends OnceAction {
		
		public Board board;
		public int type;
		
		@Override
		public void act() {
			board.require(type);
		}
		
		@Override
		public void reset() {
			super.reset();
			// Actions.action takes instances from a pool, so reset drops the board reference
			// before reuse.
			board = null;
		}
	}
	
	private static class ObjectFellAction extends OnceAction {
		
		@Override
		public void act() {
			// Runs on the delayed gem: shows the object effect at its position, releases the
			// reference taken in update and plays the fell sound.
			Gem gem = (Gem)actor;
			ObjectEffect.create(gem.type(), gem.getX(), gem.getY());
			gem.releaseRef(0.1f);
			Audios.playSound(Audios.ObjectFell);
		}
	}

}
