package com.sellelia.jewels.rules;

import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cell;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Wall;
import com.sellelia.jewels.utils.DoubleLinkedList;

/**
 * Swaps resolve the problem of triggering a swap on a moving gem or object. When the swap is
 * triggered, it is first push into the queue. Before the current updating, the queue is checked
 * for triggered swap. If the involved two gems/objects are both ready, a swap occurs. Otherwise
 * the swap is wiped out from the queue.
 * 
 */
public class Swaps {

	private final DoubleLinkedList<Node> queue = new DoubleLinkedList<Node>();
	private final Cells cells;
	private final Wall wall;

	public Swaps(Cells cells, Wall wall) {
		this.cells = cells;
		this.wall = wall;
	}

	public boolean add(int uA, int vA, int uB, int vB) {
		boolean ok = false;
		// A swap is queued only when both cells exist and no wall stands between them; otherwise
		// nothing is queued and false is returned.
		if (cells.hasCell(uA, vA) && cells.hasCell(uB, vB) && wall.allow(uA, vA, uB, vB)) {
			Node r = Pools.obtain(Node.class);
			r.uA = uA;
			r.vA = vA;
			r.uB = uB;
			r.vB = vB;
			queue.addLast(r);
			ok = true;
		}
		return ok;
	}

	public void update() {
		// One request is handled per update; any later ones wait for following updates.
		Node r = queue.removeFirst();
		if (r != null) {
			Cell cellA = cells.cell(r.uA, r.vA);
			Cell cellB = cells.cell(r.uB, r.vB);
			// Movability is checked when the request is handled, not when it was queued, since the
			// gems may start or stop moving in between.
			if (Board.movable(cellA) && Board.movable(cellB)) {
				Swap.swap(cellA.gem(), cellB.gem());
			}
			Pools.free(r);
		}
	}
	
	public void clear() {
		// Every queued node goes back to the pool so none leak when the queue is dropped.
		while (queue.first() != null) {
			Pools.free(queue.removeFirst());
		}
	}

	private static class Node extends DoubleLinkedList.AbstractNode<Node> {
		int uA;
		int vA;
		int uB;
		int vB;
	}

}
