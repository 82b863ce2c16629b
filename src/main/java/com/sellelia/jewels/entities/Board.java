/*
 * A 480 by 480 scene2d group that stacks the board's visual layers as child actors and owns a set
 * of rule objects that work on the same cells and gems. init resets that shared state, load
 * applies wall data, and start fills or restores the gems and, in arcade mode, starts the goal
 * chosen by ArcadeState.type.goal. Each frame, act drives the rule objects around the children's
 * own act in a fixed order. Most public methods simply forward to one layer or rule, so callers
 * reach cells, gems, walls and goals only through this class.
 */
package com.sellelia.jewels.entities;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.rules.Fall;
import com.sellelia.jewels.rules.Freeze;
import com.sellelia.jewels.rules.Matches;
import com.sellelia.jewels.rules.Pending;
import com.sellelia.jewels.rules.Shuffle;
import com.sellelia.jewels.rules.Solve;
import com.sellelia.jewels.rules.Swaps;
import com.sellelia.jewels.rules.goal.FlipGoal;
import com.sellelia.jewels.rules.goal.ObjectGoal;
import com.sellelia.jewels.rules.goal.ScoreGoal;
import com.sellelia.jewels.states.ArcadeState;

public class Board extends Group {
	private final Cells cells;
	private final Border border;
	private final Warning warning;
	private final Position position;
	private final Gems gems;
	private final Cover cover;
	private final Wall wall;
	private final Selector selector;
	private final Hinter hinter;
	private final Swaps swaps;
	private final Matches matches;
	private final Fall fall;
	private final Pending pending;
	private final Solve solve;
	private final Shuffle shuffle;
	private final Freeze freeze;
	private final FlipGoal flipGoal;
	private final ObjectGoal objectGoal;
	private final ScoreGoal scoreGoal;

	public Board() {
		setSize(480, 480);
		// With touch disabled, neither the group nor its children receive touch events, so input
		// reaches the board only through calls such as select and swap.
		setTouchable(Touchable.disabled);

		// scene2d draws children in the order they are added, so cells sit at the bottom, gems
		// above position, cover and wall over the gems, and selector and hinter on top; reordering
		// these calls changes what is visible.
		cells = new Cells(this);
		addActor(cells);
		border = new Border(cells);
		addActor(border);
		warning = new Warning();
		addActor(warning);
		
		position = new Position(cells);
		addActor(position);
		gems = new Gems(this);
		addActor(gems);
		cover = new Cover(cells);
		addActor(cover);
		wall = new Wall();
		addActor(wall);
		
		selector = new Selector(this);
		addActor(selector);
		hinter = new Hinter();
		addActor(hinter);

		// The rule objects are not added as actors; they run only when act or the forwarding
		// methods call them.
		swaps = new Swaps(cells, wall);
		matches = new Matches(cells);
		fall = new Fall(this);
		pending = new Pending(cells);
		solve = new Solve(cells, wall);
		// Shuffle takes the solve instance, so solve has to be built first.
		shuffle = new Shuffle(this, solve);
		freeze = new Freeze(this);
		flipGoal = new FlipGoal(cells);
		objectGoal = new ObjectGoal(this);
		scoreGoal = new ScoreGoal();
	}
	
	public void init() {
		// Pending actions, the selection, the hint and per-round rule state are cleared before
		// cells, gems and wall are reset.
		clearActions();
		selector.unselect();
		hinter.unhint();
		swaps.clear();
		fall.clear();
		solve.clear();
		freeze.clear();
		cells.init();
		gems.init();
		wall.init();
	}
	
	public void load(byte[][] walls) {
		cells.load(walls); 
		wall.load(walls);
	}
	
	public void start() {
		// gem_data stays null for modes other than Classic and Time, or when nothing was saved; a
		// fresh fill is used then, otherwise the saved gems are restored, and both paths end with
		// shuffleIn.
		int[][] gem_data = null;
		switch (Jewels.state.getMode()) {
			case Classic:
				gem_data = Jewels.state.classic.gems;
				break;
			case Time:
				gem_data = Jewels.state.time.gems;
				break;
		}
		
		if (gem_data == null) {
			shuffle.fill();
			shuffle.shuffleIn();
		} else {
			gems.deserialize(gem_data);
			shuffle.shuffleIn();
		}
		
		// Only arcade mode shows the border and wall and starts a goal; a goal value outside the
		// three cases starts nothing.
		if (Jewels.state.isArcadeMode()) {
			border.setVisible(true);
			wall.setVisible(true);
			
			switch (ArcadeState.type.goal) {
				case Flip:
					flipGoal.start();
					break;
				case Object:
					objectGoal.start();
					break;
				case Score:
					scoreGoal.start();
					break;
			}
		} else {
			border.setVisible(false);
			wall.setVisible(false);
		}
	}
	
	/**
	 * Reshuffles only when solve says a solve is possible; returns false and leaves the board
	 * unchanged otherwise, and also returns false when no shuffled arrangement offers a move.
	 */
	public boolean shuffle() {
		boolean result = false;
		if (solve.hasPotentialSolve()) {
			// shuffleOut and shuffleIn wrap the shuffle whatever it returns.
			shuffle.shuffleOut();
			result = shuffle.shuffle();
			shuffle.shuffleIn();
		}
		
		return result;
	}
	
	public boolean hasSolve() {
		return solve.hasSolve();
	}
	
	public void hint() {
		hinter.hint(solve.hint());
	}

	public void disableInput() {
		// Queued swaps are dropped; enableInput has nothing to restore.
		swaps.clear();
	}
	
	public void enableInput() {
		// do nothing
	}
	
	public int mask() {
		return gems.mask();
	}
	
	public void unmask(int id) {
		gems.unmask(id);
	}
	
	public boolean hasCell(int u, int v) {
		return cells.hasCell(u, v);
	}
	
	public Cell cell(int u, int v) {
		return cells.cell(u, v);
	}
	
	public boolean allow(int u1, int v1, int u2, int v2) {
		return wall.allow(u1, v1, u2, v2);
	}
	
	public void freeze() {
		freeze.freeze();
	}
	
	public void thawed(Cell cell) {
		freeze.thawed(cell);
	}
	
	public void flipped(Cell cell) {
		flipGoal.flipped(cell);
	}
	
	public void predefine(int[][] jewels) {
		gems.predefine(jewels);
	}
	
	public Gem create(int u, int v) {
		return gems.create(u, v);
	}
	
	public void require(int type) {
		gems.require(type);
	}
	
	public void explode(float dx, float dy) {
		fall.explode(dx, dy);
	}
	
	public void front(Gem gem) {
		gems.front(gem);
	}
	
	public void serialize(int[][] target) {
		gems.serialize(target);
	}
	
	@Override
	public void act(float delta) {
		// Pending swaps are processed before the children's actions advance, and falling is held
		// back while gems are masking; matching and pending then run on the frame's result.
		swaps.update();
		super.act(delta);
		if (!gems.isMasking())
			fall.update(delta);
		gems.update();
		matches.match();
		pending.update();
		
		if (Jewels.state.isArcadeMode()) {
			switch (ArcadeState.type.goal) {
				case Flip:
					flipGoal.update(delta);
					break;
				case Object:
					objectGoal.update(delta);
					break;
				case Score:
					scoreGoal.update(delta);
					break;
			}
			// Freeze updates only in arcade mode, after the goal has updated.
			freeze.update();
		}
	}
	
	public boolean isStatic() {
		// Scans the fixed 8 by 8 grid and assumes cell returns a cell for every coordinate; any
		// gem that is not movable makes the board non-static.
		for (int u = 0; u < 8; u++)
			for (int v = 0; v < 8; v++) {
				Cell cell = cell(u, v);
				Gem gem = cell.gem();
				if (gem != null && !gem.movable())
					return false;
			}
		
		// Even with every gem movable, a new match or active masking still counts as movement.
		return !matches.hasNewMatch() && !gems.isMasking();
	}
	
	public static boolean movable(Cell cell) {
		// These static checks need both the cell and its gem to agree; cell.gem() can be null, as
		// isStatic shows, and is passed to Gem as is.
		return cell.movable() && Gem.movable(cell.gem());
	}
	
	public static boolean fallable(Cell cell) {
		return cell.fallable() && Gem.fallable(cell.gem());
	}
	
	public static boolean pendable(Cell cell) {
		return cell.pendable() && Gem.pendable(cell.gem());
	}
	
	public static boolean matchable(Cell cell) {
		return cell.matchable() && Gem.matchable(cell.gem());
	}

	public boolean swap(int u1, int v1, int u2, int v2) {
		return swaps.add(u1, v1, u2, v2);
	}
	
	public void select(int u, int v) {
		// Coordinates off the board or cells that are not movable are ignored, leaving any current
		// selection unchanged.
		if (hasCell(u, v) && movable(cell(u, v)))
			selector.select(u, v);
	}
	
	public void unselect() {
		selector.unselect();
	}
	
	public boolean isSelected(int u, int v) {
		// hasCell is checked first, so off-board coordinates are never compared against the
		// selector.
		return hasCell(u, v) && selector.equals(u, v);
	}
}
