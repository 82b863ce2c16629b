/*
 * Owns a fixed 8x8 grid of Cell actors, built once in the constructor and reused: init clears
 * every cell and load applies per-cell level bytes decoded by Rules.Arcade. Static helpers convert
 * grid coordinates to 60 px positions and back.
 */
package com.sellelia.jewels.entities;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.sellelia.jewels.rules.Rules;

public class Cells extends Group {
	private final Board board;
	private final Cell[][] cells;

	public Cells(Board board) {
		this.board = board;
		setSize(480, 480);
		cells = new Cell[8][8];
		for (int u = 0; u < 8; ++u) {
			for (int v = 0; v < 8; ++v) {
				Cell cell = new Cell(this, u, v);
				cells[u][v] = cell;
				addActor(cell);
			}
		}
	}

	public Board board() {
		return board;
	}

	public Cell cell(int u, int v) {
		return cells[u][v];
	}

	public boolean hasCell(int u, int v) {
		// Unlike cell, this checks bounds and also rejects disabled cells.
		return u >= 0 && u < 8 && v >= 0 && v < 8 && cells[u][v].enabled();
	}

	public void init() {
		for (int u = 0; u < 8; ++u) {
			for (int v = 0; v < 8; ++v) {
				cells[u][v].init();
			}
		}
	}

	public void load(byte[][] data) {
		for (int u = 0; u < 8; ++u) {
			for (int v = 0; v < 8; ++v) {
				Cell cell = cells[u][v];
				byte level = data[u][v];
				// load only sets values and never re-enables a cell, so init is what returns cells
				// to their default state.
				if (Rules.Arcade.enabled(level)) {
					cell.setPlies(Rules.Arcade.plies(level));
					cell.setProp(Rules.Arcade.prop(level));
				}
				else {
					cell.setEnabled(false);
				}
			}
		}
	}

	public static boolean adjacent(int u1, int v1, int u2, int v2) {
		// Manhattan distance of exactly 1: (3,4) and (3,5) are adjacent, diagonal (3,4) and (4,5)
		// give 2 and are not.
		return Math.abs(u1 - u2) + Math.abs(v1 - v2) == 1;
	}

	public static float x(int u) {
		return u * 60;
	}

	public static float y(int v) {
		return v * 60;
	}

	public static float centerX(int u) {
		return x(u) + 30f;
	}

	public static float centerY(int v) {
		return y(v) + 30f;
	}

	public static int u(float x) {
		// floor keeps negative coordinates off the grid: x = -10 gives -1, not 0.
		return (int) Math.floor(x / 60f);
	}

	public static int v(float y) {
		return (int) Math.floor(y / 60f);
	}
}
