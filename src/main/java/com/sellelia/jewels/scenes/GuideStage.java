/*
 * Runs the arcade tutorial as an overlay stage above the game stage. start picks the first step
 * whose trigger matches the arcade level, shows this stage and fades it in after the ready-go
 * delay. Tip steps wait for a touch. Interactive steps restrict which cells may be swapped and
 * hint a gem every few seconds; once the board settles after a swap, they switch to their next
 * step or finish. The field current holds the active step: start and SwitchAction set it,
 * HideAction clears it, and input this stage leaves unhandled goes on to the game stage.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Fonts;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.entities.Hinter;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.scenes.actions.OnceAction;
import com.sellelia.jewels.screens.GameScreen;
import com.sellelia.jewels.states.ArcadeState;
import com.sellelia.jewels.utils.InputUtils;

public class GuideStage extends JewelsStage implements EventListener {
	/**
	 * Seconds before a triggered guide fades in. Tip steps started straight from start also add it
	 * to their touch prompt delay, so the prompt still appears after the fade-in.
	 */
	private static final float ReadyGoTime = 2.7f;
	public final GameScreen screen;
	
	public GuideStage(GameScreen screen) {
		this.screen = screen;
		// Registered on the stage root, so handle receives events that bubble up from any actor on
		// this stage.
		addListener(this);
		// Actors are drawn in the order added: the mask first, then the tip box and the touch
		// prompt, and the hinter above everything.
		mask = new AdvancedMask(0.85f);
		addActor(mask);
		tips = new Tips();
		addActor(tips);
		touch = new FontActor("Touch to continue", 22f);
		addActor(touch);
		hinterWrapper = new Group();
		// Offsets the hinter so board cell coordinates line up with the arcade board origin.
		hinterWrapper.setPosition(0f, boardY);
		addActor(hinterWrapper);
		hinter = new Hinter();
		hinterWrapper.addActor(hinter);
		
		// start scans this list in order and stops at the first trigger that holds. Steps reached
		// only through a next field are not listed here.
		contents = new Array<GuideContent>();
		contents.add(new Match3Content());
		contents.add(new MatchLightningContent());
		contents.add(new MatchHyperContent());
		contents.add(new CreateLightningContent());
		contents.add(new MovesFlipModeContent());
		contents.add(new MovesObjectModeContent());
		contents.add(new TimeFlipModeContent());
	}
	
	public void start() {
		// Cleared first, so a level with no matching step, or a non-arcade game, leaves no active
		// step and allow permits every cell.
		current = null;
		if (Jewels.state.isArcadeMode()) {
			for (GuideContent c : contents) {
				if (c.trigger()) {
					screen.showGuideStage();
					current = c;
					current.start();
					fadeIn(ReadyGoTime);
					return;
				}
			}
		}
	}
	
	private void fadeIn(float delay) {
		// Alpha 0 makes isFading true for the whole delay as well as for the fade, so input is
		// held back until the tip is fully shown.
		getRoot().getColor().a = 0f;
		addAction(Actions.delay(delay, Actions.fadeIn(0.3f)));
	}
	
	private void fadeOut(boolean hide) {
		// Dropping alpha just below 1 makes isFading true at once, before the fade action has run
		// a single frame.
		getRoot().getColor().a = 0.999f;
		if (hide) {
			// HideAction runs only after the fade completes; it clears current and hands the
			// screen back to the game stage.
			addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.action(HideAction.class)));
		} else {
			addAction(Actions.fadeOut(0.3f));
		}
	}
	
	private void hint(Gem gem) {
		hinter.hint(gem);
	}
	
	private void switchTo(GuideContent content) {
		// Marks the stage as fading immediately, as in fadeOut.
		getRoot().getColor().a = 0.999f;
		SwitchAction switchAction = Actions.action(SwitchAction.class);
		switchAction.content = content;
		// The new step starts while the stage is invisible and then fades back in after a 0.2 s
		// pause. Alpha reaches 1 only at the end, so input stays blocked through the whole 0.3 +
		// 0.2 + 0.3 = 0.8 s transition.
		addAction(Actions.sequence(Actions.fadeOut(0.3f), switchAction, Actions.delay(0.2f), Actions.fadeIn(0.3f)));
	}
	
	/**
	 * Any alpha below 1 counts as a transition; the fade helpers rely on this by setting 0 or
	 * 0.999 before queuing their actions.
	 */
	private boolean isFading() { return getRoot().getColor().a < 1.0f; }
	
	@Override
	public void act(float delta) {
		// Actions, including the Hide and Switch actions, run before the step's update, so a step
		// switched in this frame is updated in the same call.
		super.act(delta);
		if (current != null) {
			current.update(delta);
		}
	}

	@Override
	public boolean handle(Event event) {
		if (isFading()) {
			// While fading, the step is not consulted and true is passed as the handled flag.
			return InputUtils.touchFocus(this, event, true);
		}
		// Only InputEvents reach the step. Other events, or the lack of an active step, pass
		// false.
		return InputUtils.touchFocus(this, event, current != null && event instanceof InputEvent ? current.handle((InputEvent)event) : false);
	}
	
	/**
	 * With no active step every cell is allowed; otherwise the step decides, usually from the same
	 * cells its mask reveals.
	 */
	public boolean allow(int u, int v) { return current == null || current.allow(u, v); }
	
	/**
	 * Forwarded to the step. Interactive steps start waiting for the board to settle, and two of
	 * them fade out at once.
	 */
	public void swapped() {
		if (current != null) {
			current.swapped();
		}
	}

	/**
	 * Tests only the vertical band of the board rows; x is ignored.
	 */
	private static boolean inBoard(float x, float y) { return y >= boardY && y < boardY + Assets.boardSize; }
	
	private static boolean inBoard(InputEvent event) {
		return inBoard(event.getStageX(), event.getStageY());
	}

	private static final int cellX(int u) { return u * Assets.cellSize; }
	private static final int cellY(int v) { return v * Assets.cellSize + boardY; }
	/**
	 * Covers w by h cells from (u, v), plus 5 units on every side. For example, cellRect(1, 2, 3,
	 * 1) starts at (cellSize - 5, boardY + 2 * cellSize - 5) and spans 3 * cellSize + 10 by
	 * cellSize + 10.
	 */
	private static final Rectangle cellRect(int u, int v, int w, int h) {
		return new Rectangle(cellX(u) - cellPadding, cellY(v) - cellPadding, w * Assets.cellSize + cellPadding * 2, h * Assets.cellSize + cellPadding * 2);
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Each input method first gives the event to this stage's actors and, only when none
		// handles it, repeats it on the game stage underneath. The same pattern follows for drags,
		// releases, moves, scrolls and keys.
		return super.touchDown(screenX, screenY, pointer, button) || screen.getGameStage().touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return super.touchDragged(screenX, screenY, pointer) || screen.getGameStage().touchDragged(screenX, screenY, pointer);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return super.touchUp(screenX, screenY, pointer, button) || screen.getGameStage().touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return super.mouseMoved(screenX, screenY) || screen.getGameStage().mouseMoved(screenX, screenY);
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return super.scrolled(amountX, amountY) || screen.getGameStage().scrolled(amountX, amountY);
	}

	@Override
	public boolean keyDown(int keyCode) {
		return super.keyDown(keyCode) || screen.getGameStage().keyDown(keyCode);
	}

	@Override
	public boolean keyUp(int keyCode) {
		return super.keyUp(keyCode) || screen.getGameStage().keyUp(keyCode);
	}

	@Override
	public boolean keyTyped(char character) {
		return super.keyTyped(character) || screen.getGameStage().keyTyped(character);
	}

	private static final int cellPadding = 5;
	
	private static final int boardY = GameStage.boardY_arcade;
	
	private AdvancedMask mask;
	private Tips tips;
	private FontActor touch;
	private Group hinterWrapper;
	private Hinter hinter;
	
	private static final int timeX = 0;
	private static final int timeY = 650;
	private static final int timeW = Assets.width;
	private static final int timeH = 56;
	
	private static final int movesX = 180;
	private static final int movesY = 650;
	private static final int movesW = 120;
	private static final int movesH = 66;

	private static final int goalX = 272;
	private static final int goalY = 732;
	private static final int goalW = 200;
	private static final int goalH = 40;
	
	/**
	 * Fixed stage-coordinate areas that tip steps reveal through the mask.
	 */
	private static final Rectangle movesRect = new Rectangle(movesX, movesY, movesW, movesH);
	private static final Rectangle goalRect = new Rectangle(goalX, goalY, goalW, goalH);
	private static final Rectangle timeRect = new Rectangle(timeX, timeY, timeW, timeH);
	
	private static final int tipsPadding = 32;
	private static final int tipsW = 296;
	private static final int tipsH = 144;
	private static final int tipsR = 152;
	private static final int tipsL = 32;
	
	/**
	 * cellY(8) - 32 - 144 places the tip box so that its top edge sits tipsPadding below the y of
	 * row 8.
	 */
	private static final int tipsT = cellY(8) - tipsPadding - tipsH;
	
	/**
	 * Each row holds the lines of one tip and is indexed by the tips_ constants below.
	 */
	private static final String text[][] = {{"Reach the goal points", "before running out all", "your moves to win !"},									//0
											{"Swap the jewel to", "match 3 in a line !"},																					//1
											{"Swap the jewel to", "match 4 in a line and", "create a lightning", "jewel !"},												//2
											{"Swap to make an \"L\"", "or \"T\" shaped match", "to create a flame", "jewel !"},											//3
											{"Swap to make 5 in a", "line to create a super", "magic diamond !"},															//4
											{"Swap the diamond with", "any jewel to blast all", "jewels of that color !"},													//5
											{"Create a lightning", "jewel !"},																								//6
											{"Create a flame jewel !"},																										//7
											{"Swap the lighting", "jewel and flame jewel", "to make a super", "powerful blast !"},											//8
											{"Remove all bricks", "before running out", "all your moves to", "win !"},														//9
											{"Collect all goal", "stars by moving them", "to the bottom !"},																//10
											{"Remove all bricks", "befour running out all", "your tome to win !"}};															//11
	
	private static final int tips_MovesScoreMode = 0;
	private static final int tips_Match3 = 1;
	private static final int tips_MatchLightning = 2;
	private static final int tips_MatchFlame = 3;
	private static final int tips_MatchHyper = 4;
	private static final int tips_UseHyper = 5;
	private static final int tips_CreateLightning = 6;
	private static final int tips_CreateFlame = 7;
	private static final int tips_Swap2Specials = 8;
	private static final int tips_MovesFlipMode = 9;
	private static final int tips_MovesObjectMode = 10;
	private static final int tips_TimeFlipMode = 11;
	
	private static class Tips extends Actor {
		private int index;
		private NinePatch box;
		
		public Tips() {
			box = new NinePatch(Assets.ui().findRegion("dialog"), 24, 24, 24, 24);
		}
		
		/**
		 * Stores only the row index into text; the lines are measured and laid out again on every
		 * draw.
		 */
		public void setText(int index) {
			this.index = index;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The batch color is saved and restored, so the actor's alpha does not tint whatever
			// draws next.
			GraphicsUtils.pushColor(batch);
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			float x = getX();
			float y = getY();
			box.draw(batch, x, y, tipsW, tipsH);
			String[] t = text[index];
			int line = t.length;
			float width = 0f;
			int i;
			for (i = 0; i < line; i++) {
				width = Math.max(Fonts.getWidth(t[i], 14f), width);
			}
			// Lines are 14 high with 6 between them. Three lines give 3 * 14 + 2 * 6 = 54, which
			// is centred in the 144-high box with 45 above and 45 below.
			float height = line * 14 + (line - 1) * 6;
			// The block is centred by its widest line, so every line shares that left edge.
			float xx = (tipsW - width) / 2f + x;
			float yy = (tipsH - height) / 2f + y;
			for (i = 0; i < line; i++) {
				// Line i sits (line - i - 1) * 20 above the block bottom, so the first line is
				// drawn highest.
				Fonts.draw(batch, t[i], xx, yy + (line - i - 1) * (14 + 6), 14f);
			}
			GraphicsUtils.popColor(batch);
		}
	}
	
	private Array<GuideContent> contents;
	
	/**
	 * Steps that only show a message and end on a touch or the back key.
	 */
	private abstract class TipsContent extends AbstractContent {
		@Override
		public final void start() {
			touch.setVisible(true);
			touch.setPosition(76f, 130f);
			// Clearing actions stops a pulse loop left over from an earlier tip before onStart
			// queues a new one.
			touch.clearActions();
			onStart();
		}
		
		protected abstract void onStart();

		protected final void touchAnimation(float delay) {
			touch.getColor().a = 0f;
			// The prompt stays hidden for 1.5 s plus the delay, then pulses forever: 1.2 s fade
			// in, 0.3 s hold, 1.2 s fade out and 0.6 s pause, a 3.3 s cycle.
			touch.addAction(Actions.delay(1.5f + delay, Actions.repeat(-1, Actions.sequence(Actions.fadeIn(1.5f * 0.8f, Interpolation.sine), Actions.delay(0.3f), Actions.fadeOut(1.5f * 0.8f, Interpolation.sine), Actions.delay(0.6f)))));
		}

		@Override
		public boolean handle(InputEvent event) {
			// Any release or back key ends the tip, and true is returned for every event.
			if (InputUtils.isBackKey(event) || event.getType() == InputEvent.Type.touchUp) {
				finish();
			}
			return true;
		}

		@Override
		public boolean allow(int u, int v) {
			// Tip steps put no limit on cells.
			return true;
		}

		@Override
		public void swapped() {
		}
	}
	
	/**
	 * Reached only as the next step of Match3Content, after the stage has already faded back in,
	 * so its prompt needs no ready-go delay.
	 */
	private class MovesScoreModeContent extends TipsContent {
		private final Rectangle rects[] = {
			movesRect,
			goalRect
		};
		
		@Override
		protected void onStart() {
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, tipsT);
			tips.setText(tips_MovesScoreMode);
			touch.setY(235f + 85f);
			touchAnimation(0f);
		}
	};
	
	/**
	 * Steps that make the player perform one swap. The field next, when set, names the step to
	 * switch to afterwards.
	 */
	private abstract class InteractiveContent extends AbstractContent {
		private float hintTime;
		private boolean swapped, switched;
		protected GuideContent next;
		
		@Override
		public final void start() {
			// State is reset on each start because the step object is kept and can run again.
			swapped = false;
			switched = false;
			hintTime = 0f;
			touch.setVisible(false);
			touch.clearActions();
			onStart();
		}
		
		protected abstract void onStart();

		@Override
		public boolean handle(InputEvent event) {
			boolean consumed = false;
			switch (event.getType()) {
			// Presses outside the board rows are consumed; presses inside, and every other event
			// type, return false.
			case touchDown:
				if (!inBoard(event)) {
					consumed = true;
				}
				break;
			}
			return consumed;
		}
		
		@Override
		public void update(float delta) {
			// Hints run only while the step is fully shown and not yet swapped. hintTime starts at
			// 0, so the first hint comes on the first such frame and later ones every 5 s.
			if (!isFading() && !swapped) {
				hintTime -= delta;
				if (hintTime < 0f) {
					hintTime = 5f;
					Gem gem = getHint();
					// If the hinted cell has no gem, or its gem cannot move right now, no hint is
					// shown and the next try comes 5 s later.
					if (gem != null && gem.movable()) {
						hint(gem);
					}
				}
			}
			// The switched flag makes the transition happen once, even though swapped stays true
			// over many frames while the fade runs.
			if (swapped && !switched && GameStage.get().getBoard().isStatic()) {
				switched = true;
				if (next != null) {
					switchTo(next);
				} else {
					finish();
				}
			}
		}
		
		@Override
		public void swapped() {
			swapped = true;
		}
		
		protected abstract Gem getHint();
	}
	
	/**
	 * Level 1: swaps are limited to (3, 1) and columns 1 to 3 of row 2, the same cells the two
	 * rectangles reveal. The moves-and-goal tip follows.
	 */
	private class Match3Content extends InteractiveContent {
		private final Rectangle rects[] = {
			cellRect(1, 2, 3, 1),
			cellRect(3, 1, 1, 1)
		};
		
		private final int gems[][] = {{3, 0, 2, 1, 3, 3},
									  {2, 4, 0, 0, 4, 3, 2},
									  {3, 4, 2, 3, 4, 4, 1},
									  {4, 1, 3, 0, 3, 0, 3},
									  {4, 1, 2, 4, 1, 0},
									  {0, 0, 4, 1, 0, 3},
									  {1, 3, 3, 4, 4, 1},
									  {0, 0, 3, 0, 2, 2}};
		
		@Override
		public boolean trigger() {
			return ArcadeState.level == 1;
		}
		
		@Override
		public void onStart() {
			// next is created on the first start and kept, so replays reuse the same follow-up
			// step.
			if (next == null) {
				next = new MovesScoreModeContent();
			}
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, cellY(4));
			tips.setText(tips_Match3);
			GameStage.get().getBoard().predefine(gems);
		}

		@Override
		public boolean allow(int u, int v) {
			return u == 3 && v == 1 || u >= 1 && u <= 3 && v == 2;
		}

		@Override
		protected Gem getHint() {
			return GameStage.get().getBoard().cell(3, 1).gem();
		}
	}
	
	/**
	 * Level 2: swaps are limited to (4, 4) and to rows 4 to 6 of column 5. Cell (5, 3) is revealed
	 * but cannot be swapped. MatchFlameContent follows.
	 */
	private class MatchLightningContent extends InteractiveContent {
		private final Rectangle rects[] = {
			cellRect(5, 3, 1, 4),
			cellRect(4, 4, 1, 1)
		};
		
		private final int gems[][] = {{0, 1, 3, 4},
									  {3, 2, 0, 3},
									  {0, 1, 3, 3, 2, 4, 2, 2},
									  {3, 3, 1, 0, 1, 3, 4},
									  {3, 3, 2, 4, 1, 2, 1},
									  {2, 1, 4, 3, 4, 4, 2, 4, 3},
									  {4, 2, 0, 2},
									  {4, 3, 0, 0}};

		@Override
		public boolean trigger() {
			return ArcadeState.level == 2;
		}

		@Override
		public void onStart() {
			if (next == null) {
				next = new MatchFlameContent();
			}
			mask.setVisibleRects(rects);
			tips.setPosition(tipsL, cellY(0));
			tips.setText(tips_MatchLightning);
			GameStage.get().getBoard().predefine(gems);
		}

		@Override
		public boolean allow(int u, int v) {
			return u == 4 && v == 4 || u == 5 && v >= 4 && v <= 6;
		}

		@Override
		protected Gem getHint() {
			return GameStage.get().getBoard().cell(4, 4).gem();
		}
	}
	
	/**
	 * Does not predefine a board, so it plays on the board the previous swap left. It has no next
	 * step, so once the board settles finish fades the guide out.
	 */
	private class MatchFlameContent extends InteractiveContent {
		private final Rectangle rects[] = {
			cellRect(1, 2, 4, 1),
			cellRect(2, 3, 1, 2)
		};
		
		@Override
		public void onStart() {
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, cellY(5) + tipsPadding);
			tips.setText(tips_MatchFlame);
		}

		@Override
		public boolean allow(int u, int v) {
			return (u == 1 || u == 2) && v == 2;
		}

		@Override
		protected Gem getHint() {
			return GameStage.get().getBoard().cell(1, 2).gem();
		}
	}
	
	private class MatchHyperContent extends InteractiveContent {
		private final Rectangle rects[] = {
			cellRect(3, 1, 1, 5),
			cellRect(2, 3, 1, 1)
		};
		
		private final int gems[][] = {null,
									  {1, 3, 1, 2, 4, 2},
									  {2, 1, 3, 1, 2, 0},
									  {3, 3, 2, 3, 3, 1, 2, 3, 1, 4},
									  {1, 4, 1, 4, 4, 2},
									  {1, 0, 2, 3, 3, 2},
									  {0, 1, 4, 1, 2, 1},
									  null};

		@Override
		public boolean trigger() {
			return ArcadeState.level == 3;
		}
		
		@Override
		public void onStart() {
			if (next == null) {
				next = new UseHyperContent();
			}
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, cellY(6) + tipsPadding);
			tips.setText(tips_MatchHyper);
			GameStage.get().getBoard().predefine(gems);
		}

		@Override
		public boolean allow(int u, int v) {
			return (u == 2 || u == 3) && v == 3;
		}

		@Override
		protected Gem getHint() {
			return GameStage.get().getBoard().cell(2, 3).gem();
		}
	}
	
	/**
	 * Follows MatchHyperContent on the board it left; the two cells of row 1 it reveals are the
	 * only swappable ones.
	 */
	private class UseHyperContent extends InteractiveContent {
		private final Rectangle rects[] = {
			cellRect(3, 1, 2, 1)
		};
		
		@Override
		public void onStart() {
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, cellY(3) + tipsPadding);
			tips.setText(tips_UseHyper);
		}
		
		@Override
		public boolean allow(int u, int v) {
			return (u == 3 || u == 4) && v == 1;
		}

		/**
		 * Overrides the inherited wait: the guide fades out and hides as soon as the swap is
		 * reported, without waiting for the board to settle.
		 */
		@Override
		public void swapped() {
			fadeOut(true);
		}
		
		@Override
		protected Gem getHint() {
			return GameStage.get().getBoard().cell(3, 1).gem();
		}
	};
	
	/**
	 * Level 4: the first of a three-step chain with CreateFlameContent and Swap2SpecialsContent,
	 * each playing on the board the previous one left.
	 */
	private class CreateLightningContent extends InteractiveContent {
		private final Rectangle rects[] = {
			cellRect(1, 2, 4, 1),
			cellRect(3, 3, 1, 1)
		};
		
		private final int gems[][] = {{4, 2, 4, 2, 0, 1},
									  {3, 4, 0, 2, 4, 3, 3, 0, 1},
									  {2, 1, 0, 3, 2, 2, 4, 3},
									  {2, 4, 2, 0, 4, 0, 2, 0},
									  {0, 1, 0, 2, 1, 1, 3, 4, 1, 0},
									  {2, 3, 1, 3, 0, 2, 2, 3},
									  {1, 2, 1, 0, 3, 0, 3, 4, 0},
									  {0, 2, 2, 4, 0, 2}};

		@Override
		public boolean trigger() {
			return ArcadeState.level == 4;
		}
		
		@Override
		public void onStart() {
			if (next == null) {
				next = new CreateFlameContent();
			}
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, cellY(4) + tipsPadding);
			tips.setText(tips_CreateLightning);
			GameStage.get().getBoard().predefine(gems);
		}

		@Override
		public boolean allow(int u, int v) {
			return u >= 1 && u <= 3 && v == 2 || u == 3 && v == 3;
		}

		@Override
		protected Gem getHint() {
			return GameStage.get().getBoard().cell(3, 3).gem();
		}
	}
	
	private class CreateFlameContent extends InteractiveContent {
		private final Rectangle rects[] = {
			cellRect(4, 1, 1, 4),
			cellRect(5, 2, 2, 1)
		};
		
		@Override
		public void onStart() {
			if (next == null) {
				next = new Swap2SpecialsContent();
			}
			mask.setVisibleRects(rects);
			tips.setPosition(tipsL, cellY(5) + tipsPadding);
			tips.setText(tips_CreateFlame);
		}
		
		@Override
		public boolean allow(int u, int v) {
			// Only the two lower cells of the revealed column 4 strip can be swapped. The row 2
			// cells in columns 5 and 6 are revealed but locked.
			return (u == 4 && (v == 1 || v == 2));
		}
		
		@Override
		protected Gem getHint() {
			return GameStage.get().getBoard().cell(4, 1).gem();
		}
	};
	
	private class Swap2SpecialsContent extends InteractiveContent {
		private final Rectangle rects[] = {
			cellRect(3, 2, 2, 1)
		};
		
		@Override
		public void onStart() {
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, cellY(3) + tipsPadding);
			tips.setText(tips_Swap2Specials);
		}
	
		@Override
		public boolean allow(int u, int v) {
			return (u == 3 || u == 4) && v == 2;
		}

		@Override
		public void swapped() {
			// Ends the chain the same way as UseHyperContent.
			fadeOut(true);
		}
	
		@Override
		protected Gem getHint() {
			return GameStage.get().getBoard().cell(3, 2).gem();
		}
	};
	
	/**
	 * Level 5 tip: reveals the goal and a 4 by 4 block of cells. Like the other tips triggered
	 * directly, it adds ReadyGoTime to its prompt delay.
	 */
	private class MovesFlipModeContent extends TipsContent {
		private final Rectangle rects[] = {
			goalRect,
			cellRect(2, 2, 4, 4)
		};
		
		@Override
		public boolean trigger() {
			return ArcadeState.level == 5;
		};
		
		@Override
		protected void onStart() {
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, cellY(6) + tipsPadding);
			tips.setText(tips_MovesFlipMode);
			touch.setY(200f);
			touchAnimation(ReadyGoTime);
		}
	}
	
	private class MovesObjectModeContent extends TipsContent {
		/**
		 * Besides the goal and one cell, reveals a strip 360 wide and 40 high that starts at
		 * column 1, 30 below the row 0 origin.
		 */
		private final Rectangle rects[] = {
			goalRect,
			cellRect(2, 7, 1, 1),
			new Rectangle(cellX(1), cellY(0) - 30, 360, 40)
		};
		
		@Override
		public boolean trigger() {
			return ArcadeState.level == 10;
		};
		
		@Override
		protected void onStart() {
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, cellY(3) + tipsPadding);
			tips.setText(tips_MovesObjectMode);
			touch.setY(240f);
			touchAnimation(ReadyGoTime);
		}
	};
	
	/**
	 * Level 19 tip: uses the same box position as the moves-and-goal tip, but reveals timeRect
	 * instead of movesRect.
	 */
	private class TimeFlipModeContent extends TipsContent {
		private final Rectangle rects[] = {
			timeRect,
			goalRect
		};
		
		@Override
		public boolean trigger() {
			return ArcadeState.level == 19;
		};
		
		@Override
		protected void onStart() {
			mask.setVisibleRects(rects);
			tips.setPosition(tipsR, tipsT);
			tips.setText(tips_TimeFlipMode);
			touch.setY(240f);
			touchAnimation(ReadyGoTime);
		}
	};
	
	/**
	 * Defaults shared by all steps: start never triggers them, they do no per-frame work, and
	 * finishing hides the guide after a fade.
	 */
	private abstract class AbstractContent implements GuideContent {

		@Override
		public boolean trigger() {
			return false;
		}

		@Override
		public void finish() {
			fadeOut(true);
		}

		@Override
		public void update(float delta) {
		}
	};
	
	/**
	 * Contract between the stage and a step: start asks trigger, start activates the step and
	 * update runs every frame. allow and handle gate board cells and input, swapped reports a
	 * completed swap, and finish ends the guide.
	 */
	private static interface GuideContent {
		boolean trigger();
		void start();
		void finish();
		void update(float delta);
		boolean allow(int u, int v);
		boolean handle(InputEvent event);
		void swapped();
	}
	
	/**
	 * Runs once at the end of a fade-out; it reaches the stage through the root actor it was added
	 * to.
	 */
	private static class HideAction extends OnceAction {
		@Override
		public void act() {
			GuideStage stage = (GuideStage)actor.getStage();
			stage.current = null;
			stage.screen.showGameStage();
		}
	};

	/**
	 * Activates content while the stage is invisible between the two fades.
	 */
	private static class SwitchAction extends OnceAction {
		public GuideContent content;
		
		@Override
		public void act() {
			GuideStage stage = (GuideStage)actor.getStage();
			stage.current = content;
			content.start();
		}
		
		/**
		 * Actions.action hands out pooled actions, so the step reference is dropped when the
		 * action goes back to the pool.
		 */
		@Override
		public void reset() {
			super.reset();
			content = null;
		}
	};
	
	/**
	 * The active step, or null when no guide is running.
	 */
	private GuideContent current;
}
