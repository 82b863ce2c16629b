/*
 * Runs as a one-shot board action that clears a band of rows and columns. action picks the band
 * from the source type or from explicit counts. act marks every free gem inside the band as
 * matched, aborting its pending swap, and flips those rows' and columns' cells after 0.4 s.
 */
package com.sellelia.jewels.rules.effects;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.rules.score.Score;
import com.sellelia.jewels.scenes.actions.OnceAction;

class Linear extends OnceAction {
	
	public static void action(Gem source) {
		float x = source.getX();
		float y = source.getY();
		switch (source.type()) {
			// Flame clears one row and one column, LIGHTNING_H only its row, and LIGHTNING_V only
			// its column. Other types add no action.
			case Gem.TYPE_FLAME: action0(source,x,y,1,1); break;
			case Gem.TYPE_LIGHTNING_H: action0(source,x,y,1,0); break;
			case Gem.TYPE_LIGHTNING_V: action0(source,x,y,0,1); break;
		}
	}
	
	public static void action(Gem source, int u, int v, int rows, int columns) {
		action0(source,Cells.x(u),Cells.y(v),rows,columns);
	}
	
	private static void action0(Gem source, float x, float y, int rows, int columns) {
		Linear linear = Actions.action(Linear.class);
		linear.source = source;
		linear.x = x;
		linear.y = y;
		linear.rows = rows;
		linear.columns = columns;
		source.board().addAction(linear);
	}
	
	private int rows;
	private int columns;
	private Gem source;
	private float x;
	private float y;
	
	@Override
	public void reset() {
		super.reset();
		source = null;
	}

	@Override
	public void act() {
		Board board = (Board)actor;
		source.stay(0.6f);
		// The column range is [x-30, x-30+columns*60). With columns = 0 it is empty, which leaves
		// only the row test. The 30-unit margin still catches a gem partly shifted off its cell.
		float x0 = x-30f;
		float x1 = x0+columns*60;
		float y0 = y-30f;
		float y1 = y0+rows*60;
		for (int u=0; u<8; ++u) {
			for (int v=0; v<8; ++v) {
				Gem gem = board.cell(u,v).gem();
				if (gem!=null && !gem.isMatched() && !gem.isObject()) {
					float px = gem.getX();
					float py = gem.getY();
					if ((px>=x0 && px<x1) || (py>=y0 && py<y1)) {
						// A gem being swapped has its swap aborted, unless it is the same swap the
						// source belongs to.
						if (gem.swap!=null && gem.swap!=source.swap) {
							gem.swap.abort();
						}
						gem.setMatched(true);
						gem.split(0.25f,Score.bySpecial);
						gem.stay(0.6f);
						gem.trigger(0.25f,source);
					}
				}
			}
		}
		// Converts the band to cell indices clamped to 0..8. Whole rows are flipped first. The
		// column loops then skip rows vStart..vEnd-1, so crossing cells are flipped only once.
		int uStart = Cells.u(x+30f);
		int uEnd = uStart+columns;
		uStart = Math.max(0,Math.min(8,uStart));
		uEnd = Math.max(0,Math.min(8,uEnd));
		int vStart = Cells.v(y+30f);
		int vEnd = vStart+rows;
		vStart = Math.max(0,Math.min(8,vStart));
		vEnd = Math.max(0,Math.min(8,vEnd));
		for (int v=vStart; v<vEnd; ++v) {
			for (int u=0; u<8; ++u) {
				board.cell(u,v).match(0.4f);
			}
		}
		for (int u=uStart; u<uEnd; ++u) {
			for (int v=0; v<vStart; ++v) {
				board.cell(u,v).match(0.4f);
			}
			for (int v=vEnd; v<8; ++v) {
				board.cell(u,v).match(0.4f);
			}
		}
	}
	
}
