package com.sellelia.jewels.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.Mask;
import com.sellelia.jewels.utils.ArrayUtils;
import com.sellelia.jewels.utils.Token;

/**
 * Gem layer for an 8x8 board: normal gems live in gems, gems pulled forward live in gems_front
 * above the mask.
 */
public class Gems extends Group {
	
	private final Board board;
	
	private final Group gems;
	private final Group gems_front;
	
	// Masking: gems moved to gems_front are drawn above the mask while it is shown.
	private final Mask mask;
	private final Token maskToken;
	
	// Predefined colors per column, consumed in order when gems are created.
	private final IntArray[] predefined;
	
	// Gem types still to be assigned to newly generated normal gems.
	private final IntArray required;
	
	private final int[] indices;

	
	public Gems(Board board) {
		this.board = board;
		
		setSize(480f, 480f);
		
		gems = new Group();
		gems.setSize(480f, 480f);
		gems_front = new Group();
		gems_front.setSize(480f, 480f);
		mask = new Mask(Assets.maskOpacity);
		maskToken = new Token();
		
		// Child order sets draw order: gems, then the mask, then gems_front on top.
		addActor(gems);
		addActor(mask);
		addActor(gems_front);

		predefined = new IntArray[8];
		for(int u = 0; u < 8; u++)
			predefined[u] = new IntArray();
		
		required = new IntArray();
		
		// Column order 0..7, shuffled in place by update() to vary which column gets a required
		// type.
		indices = new int[8];
		for(int u = 0; u < 8; u++)
			indices[u] = u;
	}
	
	public void init() {
		freeAll();
		
		mask.setVisible(false);
		maskToken.freeAll();
		
		for(IntArray arr : predefined)
			arr.clear();
		
		required.clear();
	}
	
	public void front(Gem gem) {
		gems_front.addActor(gem);
	}
	
	// Return token used to unmask.
	public int mask() {
		// Only the first holder fades the mask in; later callers just get another token.
		if(!maskToken.hasObtained())
			mask.fadeIn(0.2f);

		return maskToken.obtain();
	}
	
	public void unmask(int token) {
		maskToken.free(token);
		
		// The mask fades out only once every token is freed, and only then do front gems go back.
		if(!maskToken.hasObtained()) {
			mask.fadeOut(0.2f);
			
			// Pull all gems back to the actual gems pool.
			Array<Actor> children = gems_front.getChildren();
			// addActor removes the gem from gems_front, so the child count shrinks each pass and
			// the loop ends.
			while(children.size > 0)
				gems.addActor(children.peek());
		}
	}
	
	public boolean isMasking() {
		return mask.isVisible();
	}
	
	public void freeAll() {
		freeAll(gems);
		freeAll(gems_front);
	}
	
	private static void freeAll(Group group) {
		Array<Actor> children = group.getChildren();
		// Gem.free takes the gem out of the group, so index 0 is always the next one; a child that
		// is not a Gem would fail the cast.
		while(children.size > 0)
			Gem.free((Gem)children.get(0));
	}
	
	public void predefine(int[][] types) {
		// Null entries leave that column's queue as it is; types must hold at least 8 entries.
		for(int u = 0; u < 8; u++)
			if(types[u] != null)
				predefined[u].addAll(types[u]);
	}
	
	public void require(int type) {
		required.add(type);
	}
	
	public Gem create(int u, int v) {
		Gem gem = Gem.create();
		gem.setType(Gem.TYPE_NORMAL);
		
		// Predefined colors for the column are used first in FIFO order; after that the color is
		// random in 0..getColors()-1.
		if(predefined[u].size > 0)
			gem.setColor(predefined[u].removeIndex(0));
		else
			gem.setColor(MathUtils.random(Rules.getColors() - 1));
		
		board.cell(u, v).put(gem);
		gems.addActor(gem);
		
		return gem;
	}
	
	public void update() {
		if(required.size > 0) {
			// Gems at or above this y are still off the top of the 800-unit screen, so changing
			// their type cannot be seen.
			float offScreenY = 800f - board.getY() - 5;
			update_loop:
			while(true) {
				// Each required type restarts with a fresh shuffle, so consecutive types tend to
				// spread across columns.
				ArrayUtils.shuffle(indices, MathUtils.random);
				for(int i = 0; i < indices.length; i++) {
					
					// Consider cell from top-down for each column.
					// Skips matched gems. Stops at the first gem already below the top screen edge.
					for(int v = 8; --v >= 0;) {
						Gem gem = board.cell(indices[i], v).gem();
						if(gem == null || gem.isMatched())
							continue;
						
						// Only gems still above the visible area may be changed.
						if(gem.getY() < offScreenY)
							break;
						
						// Only type-0 gems are given a required type; gems that already have a
						// special type are left alone.
						if(gem.type() == Gem.TYPE_NORMAL) {
							gem.setType(required.pop());
							
							if(required.size <= 0)
								break update_loop;
							
							// Pick a new column if there are remaining types to generate.
							continue update_loop;
						}
					}
					
				}
				
				// Exits loop if iterated over entire board and found no gems to change.
				break;
			}
		}
	}

	public void serialize(int[][] result) {
		for(int u = 0; u < 8; u++) {
			for(int v = 0; v < 8; v++) {
				Gem gem = board.cell(u, v).gem();
				
				if(gem != null)
					result[u][v] = Gem.serialize(gem.isSwapped() ? gem.peer() : gem);
				else
					result[u][v] = -1;
			}
		}
	}
	
	public void deserialize(int[][] data) {
		for(int u = 0; u < 8; u++) {
			for(int v = 0; v < 8; v++) {
				// A -1 stored by serialize is expected to give a null gem, which empties the cell.
				Gem gem = Gem.deserialize(data[u][v]);
				
				Cell cell = board.cell(u, v);
				cell.put(gem);

				if(gem != null) {
					gem.setPosition(cell.getX(), cell.getY());
					this.gems.addActor(gem);
				}
			}
		}
	}

}
