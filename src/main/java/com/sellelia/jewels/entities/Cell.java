/*
 * Models one square of an 8x8 board as a scene2d actor that holds at most one gem, a count of
 * plies still to flip, and an optional cover prop. match and affect only record a request, keeping
 * the smallest delay; act then turns it into a delayed pooled action or immediate work. That work
 * breaks one prop level if there is one, or otherwise removes one ply and tells the board when the
 * last is gone. draw paints the floor and a time-based flip animation that catches up on lost
 * plies, while drawCover paints the prop. Textures are loaded lazily from the atlases and dropped
 * when assets are disposed.
 */
package com.sellelia.jewels.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.rules.score.Score;
import com.sellelia.jewels.scenes.actions.OnceAction;
import com.sellelia.jewels.scenes.effects.FragmentEffect;

import java.util.Arrays;

public class Cell extends Actor {
	/**
	 * Starting value for pending delays, so the first Math.min with any requested delay below 100
	 * takes the requested one.
	 */
	private static final float DELAY_INFINITY = 100;

	/**
	 * Texture cache shared by every cell: each getter loads its region on first use, and it
	 * registers itself with Assets when the class is initialised.
	 */
	private static class CellAssets implements AssetUsage {
		private static TextureRegion even;
		private static TextureRegion odd;
		private static TextureRegion[] cellPlies = new TextureRegion[3];
		private static Animation[] flipAnimation = new Animation[3];
		private static TextureRegion chain;
		private static TextureRegion ice;
		private static TextureRegion box;
		private static TextureRegion box2;
		private static TextureRegion box3;
		private static Array<TextureAtlas.AtlasRegion> chainFragment;
		private static Array<TextureAtlas.AtlasRegion> iceFragment;
		private static Array<TextureAtlas.AtlasRegion> boxFragment;

		static {
			Assets.registerUsage(new CellAssets());
		}

		public static TextureRegion getGrid(int u, int v) {
			if (even == null) {
				even = Assets.cell().findRegion("even");
				odd = Assets.cell().findRegion("odd");
			}
			// Checkerboard choice: (u ^ v) & 1 is 0 when u and v have the same parity, so (2,4)
			// gets even and (2,3) gets odd.
			return ((u ^ v) & 1) == 0 ? even : odd;
		}

		public static TextureRegion getCellPlies(int plies) {
			// Plies 1..3 map to slots 0..2; 0 or more than 3 would index outside the array.
			TextureRegion region = cellPlies[plies - 1];
			if (region == null) {
				region = Assets.cell().findRegion("cell", plies);
				cellPlies[plies - 1] = region;
			}
			return region;
		}

		public static Animation<TextureRegion> getFlipAnimation(int plies) {
			// Indexed by the ply count left after a flip, so slots 0..2; frames advance every 0.06
			// s.
			Animation animation = flipAnimation[plies];
			if (animation == null) {
				animation = new Animation(0.06f, Assets.cell().findRegions("flip_" + plies));
				flipAnimation[plies] = animation;
			}
			return animation;
		}

		public static float getFlipDuration(int plies) {
			// Flips that leave plies behind last 0.48 s, the final flip to the bare grid 0.24 s;
			// FlipAnimation uses this, not the Animation length, to time each step.
			return plies > 0 ? 0.48f : 0.24f;
		}

		public static TextureRegion getChain() {
			if (chain == null) {
				chain = Assets.cell().findRegion("prop_chain");
			}
			return chain;
		}

		public static TextureRegion getIce() {
			if (ice == null) {
				ice = Assets.cell().findRegion("prop_ice");
			}
			return ice;
		}

		public static TextureRegion getBox() {
			if (box == null) {
				box = Assets.cell().findRegion("prop_box");
			}
			return box;
		}

		public static TextureRegion getBox2() {
			if (box2 == null) {
				box2 = Assets.cell().findRegion("prop_box2");
			}
			return box2;
		}

		public static TextureRegion getBox3() {
			if (box3 == null) {
				box3 = Assets.cell().findRegion("prop_box3");
			}
			return box3;
		}

		public static Array<TextureAtlas.AtlasRegion> getChainFragment() {
			if (chainFragment == null) {
				chainFragment = Assets.fragment().findRegions("prop_chain_fragment");
			}
			return chainFragment;
		}

		public static Array<TextureAtlas.AtlasRegion> getIceFragment() {
			if (iceFragment == null) {
				iceFragment = Assets.fragment().findRegions("prop_ice_fragment");
			}
			return iceFragment;
		}

		public static Array<TextureAtlas.AtlasRegion> getBoxFragment() {
			if (boxFragment == null) {
				boxFragment = Assets.fragment().findRegions("prop_box_fragment");
			}
			return boxFragment;
		}

		/**
		 * Clearing every cached reference makes the next getter reload from the current atlases.
		 */
		@Override
		public void disposeAssets() {
			even = null;
			odd = null;
			Arrays.fill(cellPlies, null);
			Arrays.fill(flipAnimation, null);
			chain = null;
			ice = null;
			box = null;
			box2 = null;
			box3 = null;
			chainFragment = null;
			iceFragment = null;
			boxFragment = null;
		}
	}

	private final Cells cells;
	private final int u;
	private final int v;
	/**
	 * Kept in step with gem.cell() by put.
	 */
	private Gem gem;
	private boolean enabled = true;
	private int plies;
	// 0 none, 1 chain, 2 ice, 3..5 box with one to three layers
	private int prop;
	/**
	 * Tracks the ply count being drawn, which may lag behind plies while flips play.
	 */
	private final FlipAnimation flipAnimation = new FlipAnimation();
	/**
	 * Pending match/affect requests gathered during a frame and consumed by the next act.
	 */
	private boolean matched;
	private float matchDelay = DELAY_INFINITY;
	private boolean affected;
	private float affectDelay = DELAY_INFINITY;
	/**
	 * Fades fresh ice in from alpha 0 to 1 over 0.5 s after freeze.
	 */
	private final FloatAction freezeAlpha;

	public Cell(Cells cells, int u, int v) {
		this.cells = cells;
		this.u = u;
		this.v = v;
		setBounds(Cells.x(u), Cells.y(v), 60, 60);
		freezeAlpha = new FloatAction(0, 1);
		freezeAlpha.setDuration(0.5f);
	}

	/**
	 * clearActions also drops queued match/affect actions and a running freeze fade.
	 */
	public void init() {
		clearActions();
		resetMatchAffect();
		put(null);
		setEnabled(true);
		setPlies(0);
		setProp(0);
	}

	public Board board() {
		return cells.board();
	}

	public int u() {
		return u;
	}

	public int v() {
		return v;
	}

	@Deprecated
	public boolean equals(int u, int v) {
		return this.u == u && this.v == v;
	}

	public Gem gem() {
		return gem;
	}

	/**
	 * Keeps the cell-gem link two-way: the old gem is detached, and an incoming gem is cleared
	 * from its former cell's field directly. Disabled cells may only be emptied, and putting the
	 * current gem again does nothing.
	 */
	public void put(Gem gem) {
		assert enabled || gem == null;
		if (this.gem != gem) {
			if (this.gem != null) {
				this.gem.setCell(null);
			}
			if (gem != null && gem.cell() != null) {
				gem.cell().gem = null; // Do not call put(null)
			}
			this.gem = gem;
			if (gem != null) {
				gem.setCell(this);
			}
		}
	}

	public boolean enabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		setVisible(enabled);
	}

	public int plies() {
		return plies;
	}

	public void setPlies(int plies) {
		this.plies = plies;
		// Resetting makes the new count show at once instead of animating down to it.
		flipAnimation.reset();
	}

	public int prop() {
		return prop;
	}

	public void setProp(int prop) {
		this.prop = prop;
	}

	/**
	 * Chain and ice hold the gem in place; fallable below is false for chain and every box level,
	 * and putable is false for every box level.
	 */
	public boolean movable() {
		return prop != 1 && prop != 2;
	}

	public boolean fallable() {
		return prop != 1 && prop != 3
				&& prop != 4 && prop != 5;
	}

	public boolean putable() {
		return prop != 3 && prop != 4
				&& prop != 5;
	}

	public boolean pendable() {
		return true;
	}

	public boolean matchable() {
		return true;
	}

	@Override
	public void act(float delta) {
		// Requests are turned into actions before super.act so a delay queued now is already
		// ticked in this frame.
		updateMatchAffect();
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// isFlipping also advances the animation clock, so it is called exactly once per draw.
		if (flipAnimation.isFlipping()) {
			drawRegion(batch, CellAssets.getGrid(u, v));
			drawRegion(batch, flipAnimation.getKeyFrame());
		}
		else if (plies > 0) {
			drawRegion(batch, CellAssets.getCellPlies(plies));
		}
		else {
			drawRegion(batch, CellAssets.getGrid(u, v));
		}
	}

	/**
	 * Paints only the prop overlay; draw does not call it.
	 */
	public void drawCover(Batch batch, float parentAlpha) {
		if (prop != 0) {
			switch (prop) {
			default:
			case 0:
				break;
			case 1:
				drawRegion(batch, CellAssets.getChain());
				break;
			case 2:
				// The fade alpha applies only while freezeAlpha is attached; once it completes
				// scene2d removes it and the ice draws at full opacity.
				if (freezeAlpha.getActor() == this) {
					GraphicsUtils.pushColor(batch);
					batch.setColor(1, 1, 1, freezeAlpha.getValue());
				}
				drawRegion(batch, CellAssets.getIce());
				if (freezeAlpha.getActor() == this) {
					GraphicsUtils.popColor(batch);
				}
				break;
			case 3:
				drawRegion(batch, CellAssets.getBox());
				break;
			case 4:
				drawRegion(batch, CellAssets.getBox2());
				break;
			case 5:
				drawRegion(batch, CellAssets.getBox3());
				break;
			}
		}
	}

	private void drawRegion(Batch batch, TextureRegion region) {
		batch.draw(region, getX(), getY());
	}

	/**
	 * Bare cells with no prop and no plies ignore matches. Several matches in one frame keep the
	 * earliest delay, and ice tells the board it is thawing right away, before it breaks.
	 */
	public void match(float delay) {
		if (prop == 0 && plies <= 0) {
			return;
		}
		matched = true;
		matchDelay = Math.min(matchDelay, delay);
		if (prop == 2) {
			cells.board().thawed(this);
		}
	}

	/**
	 * Marks the four orthogonal neighbours that lie inside the 8x8 grid.
	 */
	public void affect(float delay) {
		if (u > 0) {
			cells.cell(u - 1, v).affectMe(delay);
		}
		if (u + 1 < 8) {
			cells.cell(u + 1, v).affectMe(delay);
		}
		if (v > 0) {
			cells.cell(u, v - 1).affectMe(delay);
		}
		if (v + 1 < 8) {
			cells.cell(u, v + 1).affectMe(delay);
		}
	}

	private void affectMe(float delay) {
		// Only ice and box levels react to a neighbouring match.
		if (!canAffect()) {
			return;
		}
		affected = true;
		affectDelay = Math.min(affectDelay, delay);
		if (prop == 2) {
			cells.board().thawed(this);
		}
	}

	private boolean canAffect() {
		switch (prop) {
		case 2:
		case 3:
		case 4:
		case 5:
			return true;
		}
		return false;
	}

	/**
	 * A match wins over an affect in the same frame. For example match(0.3) then match(0.1) gives
	 * one MatchAction after 0.1 s, while a delay of 0 or less runs at once; the reset then clears
	 * the requests for the next frame.
	 */
	private void updateMatchAffect() {
		if (matched) {
			if (matchDelay > 0) {
				addAction(Actions.delay(matchDelay, Actions.action(MatchAction.class)));
			}
			else {
				doMatch();
			}
		}
		else if (affected) {
			if (affectDelay > 0) {
				addAction(Actions.delay(affectDelay, Actions.action(AffectAction.class)));
			}
			else {
				doAffect();
			}
		}
		resetMatchAffect();
	}

	private void resetMatchAffect() {
		matched = false;
		affected = false;
		matchDelay = DELAY_INFINITY;
		affectDelay = DELAY_INFINITY;
	}

	/**
	 * A prop absorbs the whole match; plies drop only on uncovered cells.
	 */
	private void doMatch() {
		if (prop != 0) {
			breakProp();
		}
		else {
			flip();
		}
	}

	private void doAffect() {
		// Checked again because the prop may have been broken since the action was queued.
		if (canAffect()) {
			breakProp();
		}
	}

	/**
	 * Only plies changes here; FlipAnimation notices drawingPlies is ahead and plays the flip.
	 */
	private void flip() {
		if (plies > 0) {
			--plies;
			if (plies == 0) {
				cells.board().flipped(this);
			}
			Audios.playSound(Audios.Flip);
		}
	}

	/**
	 * Chain, ice and a single box clear fully with 10 fragments; three- and two-layer boxes lose
	 * one layer with 4 fragments, so 5 becomes 4 and 4 becomes 3.
	 */
	private void breakProp() {
		if (prop == 0) {
			return;
		}
		Array<? extends TextureRegion> fragments;
		int fragmentCount = 10;
		switch (prop) {
		case 1:
			prop = 0;
			fragments = CellAssets.getChainFragment();
			Audios.playSound(Audios.ChainBreak);
			break;
		case 2:
			prop = 0;
			fragments = CellAssets.getIceFragment();
			Audios.playSound(Audios.IceBreak);
			break;
		case 3:
			prop = 0;
			fragments = CellAssets.getBoxFragment();
			Audios.playSound(Audios.BoxBreak);
			break;
		case 4:
			prop = 3;
			fragments = CellAssets.getBoxFragment();
			Audios.playSound(Audios.BoxBreak);
			fragmentCount = 4;
			break;
		case 5:
			prop = 4;
			fragments = CellAssets.getBoxFragment();
			Audios.playSound(Audios.BoxBreak);
			fragmentCount = 4;
			break;
		default:
			return;
		}
		// Runs fragmentCount times, placing each piece at random 12..48 px inside the 60 px cell.
		while (--fragmentCount >= 0) {
			TextureRegion fragment = fragments.random();
			float fragmentX = getX() + MathUtils.random(12f, 48f);
			float fragmentY = getY() + MathUtils.random(12f, 48f);
			FragmentEffect.create(fragment, fragmentX, fragmentY);
		}
		
		// Every break scores, including each box layer.
		Score.addScore(Score.breakProps);
	}

	/**
	 * Only uncovered cells turn to ice. The fade restarts at 0, and the identity check stops the
	 * same action being added twice when freezing again before it ends.
	 */
	public void freeze() {
		if (prop == 0) {
			prop = 2;
			freezeAlpha.restart();
			freezeAlpha.setValue(0);
			if (!getActions().contains(freezeAlpha, true)) {
				addAction(freezeAlpha);
			}
		}
	}

	/**
	 * These neighbour lookups return null off the board; above means v + 1, so v grows upward.
	 */
	@Deprecated
	public Cell left() {
		int u = this.u - 1;
		return u >= 0 ? cells.cell(u, v) : null;
	}

	@Deprecated
	public Cell right() {
		int u = this.u + 1;
		return u < 8 ? cells.cell(u, v) : null;
	}

	@Deprecated
	public Cell above() {
		int v = this.v + 1;
		return v < 8 ? cells.cell(u, v) : null;
	}

	@Deprecated
	public Cell below() {
		int v = this.v - 1;
		return v >= 0 ? cells.cell(u, v) : null;
	}

	/**
	 * Created through the pool by Actions.action and run once to perform the deferred match or
	 * affect.
	 */
	private static class MatchAction extends OnceAction {
		@Override
		public void act() {
			((Cell) actor).doMatch();
		}
	}

	private static class AffectAction extends OnceAction {
		@Override
		public void act() {
			((Cell) actor).doAffect();
		}
	}

	/**
	 * Reads the outer cell's plies; drawingPlies steps down one at a time, so several plies lost
	 * at once play back to back.
	 */
	private class FlipAnimation {
		private int drawingPlies;
		private float time;
		private float duration;

		public void reset() {
			drawingPlies = plies;
			time = 0;
			duration = 0;
		}

		public boolean isFlipping() {
			// Starts the next step when idle and behind: plies 2 to 0 plays 2 to 1 for 0.48 s,
			// then 1 to 0 for 0.24 s, then stops.
			if (drawingPlies > plies && duration == 0) {
				--drawingPlies;
				duration = CellAssets.getFlipDuration(drawingPlies);
			}
			if (duration != 0) {
				// Uses the global frame delta, so time advances per draw call rather than per act.
				time += Gdx.graphics.getDeltaTime();
				// Any overshoot carries into the next step instead of being lost.
				while (time > duration) {
					if (drawingPlies > plies) {
						--drawingPlies;
						time -= duration;
						duration = CellAssets.getFlipDuration(drawingPlies);
					}
					else {
						time = 0;
						duration = 0;
					}
				}
			}
			return duration != 0;
		}

		public TextureRegion getKeyFrame() {
			return CellAssets.getFlipAnimation(drawingPlies).getKeyFrame(time);
		}
	}

	@Override
	public String toString() {
		return "(" + u + "," + v + ")";
	}
}
