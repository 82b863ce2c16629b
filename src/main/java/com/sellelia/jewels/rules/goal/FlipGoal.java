/*
 * Tracks a goal of hitting every cell on the 8x8 grid that starts with plies above zero. start()
 * marks those cells and stores their count in ArcadeState.goalFlip, flipped() counts each marked
 * cell once into ArcadeState.currentFlip, and update() raises ArcadeState.achieve once the count
 * reaches the goal.
 */
package com.sellelia.jewels.rules.goal;

import com.sellelia.jewels.entities.Cell;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.states.ArcadeState;

/**
 * 砸冰层（宝盒）游戏规则
 */
public class FlipGoal {

	private final Cells cells;
	
	private final static int NUM_X = 8;
	private final static int NUM_Y = 8;
	/** true: 未砸过的cell */
	private boolean[][] unflipped = new boolean[NUM_X][NUM_Y];
	
	public FlipGoal(Cells cells) {
		this.cells = cells;
	}

	public void start() {
		int goal = 0;
		for (int x = 0; x < NUM_X; x++) {
			for (int y = 0; y < NUM_Y; y++) {
				if (cells.cell(x, y).plies() > 0) {
					unflipped[x][y] = true;
					goal++;
				} else {
					unflipped[x][y] = false;
				}
			}
		}
		ArcadeState.goalFlip = goal;
		ArcadeState.currentFlip = 0;
	}
	
	public void flipped(Cell cell) {
		int x = cell.u(), y = cell.v();
		// Cells that had no plies at start, and second hits on the same cell, are ignored.
		if (unflipped[x][y]) {
			unflipped[x][y] = false;
			ArcadeState.currentFlip++;
		}
	}
	
	public void update(float delta) {
		// With no plied cells at start the goal is 0, so the first update already sets achieve.
		if (ArcadeState.currentFlip >= ArcadeState.goalFlip) {
			ArcadeState.achieve = true;
		}
	}

}
