/*
 * Runs the gem-matching game screen as a scene2d stage. The stage holds the board, five
 * touch-disabled effect layers, a goal-achieved actor and a HUD group chosen by mode, and it
 * routes clicks, the back key and swap input to the board. Each frame, act advances score and
 * hints, then checks the current mode's state to move a status machine through ready-go, level up,
 * no more matches, out of moves or time, and, in arcade, a bonus phase that ends in a win. Input
 * is blocked by counted tokens; the *Callback methods take back the token given to a banner and
 * move status on. A game begins through start(mode, newGame) or restart, which run init, prepare
 * and start in that order.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.assets.Backgrounds;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.input.JewelsInputProcesser;
import com.sellelia.jewels.input.JewelsMouseKeyInput;
import com.sellelia.jewels.input.JewelsMultiTouchInput;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.rules.score.Score;
import com.sellelia.jewels.scenes.actions.OnceAction;
import com.sellelia.jewels.scenes.banners.Banners;
import com.sellelia.jewels.scenes.effects.ScoreEffect;
import com.sellelia.jewels.scenes.game.ArcadeGoalActor;
import com.sellelia.jewels.scenes.game.ArcadeLimitActor;
import com.sellelia.jewels.scenes.game.GoalAchievedActor;
import com.sellelia.jewels.scenes.game.HyperButton;
import com.sellelia.jewels.scenes.game.ProgressBar;
import com.sellelia.jewels.scenes.game.ScoreBar;
import com.sellelia.jewels.scenes.ui.SimpleButton;
import com.sellelia.jewels.scenes.ui.SimpleImage;
import com.sellelia.jewels.screens.GameScreen;
import com.sellelia.jewels.states.ArcadeState;
import com.sellelia.jewels.states.JewelsState;
import com.sellelia.jewels.utils.InputUtils;
import com.sellelia.jewels.utils.Token;

/**
 * Listens to its own events in both capture and bubble phases, and serves as the
 * JewelsInputProcesser, so touch and mouse swaps pass through it before reaching the board.
 */
public class GameStage extends JewelsStage implements EventListener, JewelsInputProcesser {
	/**
	 * Disable-input token held while a level up is pending; 0 is treated as no token held.
	 */
	private int levelUpToken;
	/**
	 * Scratch list that randomNormalGem fills and clears on each call; a capacity of 64 fits the
	 * 8x8 board it scans.
	 */
	private final Array<Gem> normals;
	public final GameScreen screen;
	private final ClassicGroup classic_group;
	private final ArcadeGroup arcade_group;
	private Board board;
	/**
	 * Indexed by the layer ids FRAGMENT to OBJECT; they are added after the board, so they draw
	 * above it.
	 */
	private Group[] effect_groups;
	private GoalAchievedActor goalAchieved;
	private final Banners banners;
	private JewelsMultiTouchInput touchInput;
	private JewelsMouseKeyInput mouseKeyInput;
	/**
	 * Each disableInput call obtains one token, and input stays off until every token is freed.
	 */
	private Token disableInputToken;
	private Hint hint;
	/**
	 * Set by setMode; the getProgress* methods delegate to it, so they need setMode to have run
	 * first.
	 */
	private GameGroup current_group;
	
	// Board vertical position
	static final int boardY_arcade = 153, boardY_classic = 207;
	
	// Game status
	private static final int NORMAL = 0,
			READY_GO = 1,
			LEVEL_UP = 2,
			LEVEL_COMPLETE = 3,
			NO_MORE_MATCHES = 4,
			OUT_OF_MOVES = 5,
			OUT_OF_TIME = 6,
			BONUS_BEGIN = 7,
			BONUS_MIDDLE = 8,
			BONUS_END = 9,
			WIN = 10,
			LOSE = 11;
	/**
	 * Holds one of the status constants; most transition methods act only from NORMAL, so only one
	 * banner sequence runs at a time.
	 */
	private int status;
	
	// Pause, Hint, Hyper button id
	public static final int	ID_PAUSE = 0,
							ID_HINT = 1,
							ID_HYPER = 2;
	
	// Effect layers id
	public static final int	FRAGMENT = 0,
							EFFECT = 1,
							CLOCK = 2,
							SCORE = 3,
							OBJECT = 4;
	/**
	 * Must equal the number of effect layer ids above.
	 */
	private static final int LAYERS = 5;
	
	// Particle types
	public static final int COMBO = 3,
							CASCADE = 3,
							FLAME = 1,
							LIGHTNING = 1,
							HYPER = 2;
	
	/**
	 * Collects frame time during BONUS_BEGIN; each full 0.3 seconds converts one bonus.
	 */
	private float bonusTime;
	
	public static GameStage get() {
		return Jewels.game.getGameScreen().getGameStage();
	}
	
	public GameStage(GameScreen screen) {
		levelUpToken = 0;
		normals = new Array<Gem>(64);
		this.screen = screen;
		// Registered for both phases so handle can stop every event in capture while input is
		// disabled.
		addListener(this);
		addCaptureListener(this);
		
		// Groups
		classic_group = new ClassicGroup();
		arcade_group = new ArcadeGroup();
		
		// Board
		board = new Board();
		// Placeholder height; init moves the board to the Y for the current mode.
		board.setPosition(0, boardY_classic);
		addActor(board);
		
		// Effect Groups
		effect_groups = new Group[LAYERS];
		// scene2d draws children in insertion order, so a higher layer id draws on top of a lower
		// one.
		for (int i = 0; i < LAYERS; ++i) {
			Group group = new Group();
			group.setBounds(0, 0, Assets.width, Assets.height);
			group.setTouchable(Touchable.disabled);
			addActor(group);
			effect_groups[i] = group;
		}
		
		// Goal Achieved actor
		goalAchieved = new GoalAchievedActor();
		addActor(goalAchieved);
		
		// Banners
		banners = new Banners();
		
		// Input processer
		touchInput = new JewelsMultiTouchInput(this);
		addListener(touchInput);
		// The mouse and keyboard listener exists only on desktop, WebGL and applet builds.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop ||
			Gdx.app.getType() == Application.ApplicationType.WebGL ||
			Gdx.app.getType() == Application.ApplicationType.Applet) {
			mouseKeyInput = new JewelsMouseKeyInput(this);
			addListener(mouseKeyInput);
		}
		
		// Disable input token
		disableInputToken = new Token();
		
		// Hint
		hint = new Hint();
	}
	
	/**
	 * Only the first outstanding token turns board input off; later calls just add tokens. The
	 * returned token must later go to enableInput.
	 */
	public int disableInput() {
		if (isInputEnabled())
			board.disableInput();
		return disableInputToken.obtain();
	}
	
	/**
	 * The board is re-enabled only when this token is freed and no other tokens remain.
	 */
	public void enableInput(int token) {
		if (disableInputToken.free(token)) {
			if (isInputEnabled())
				board.enableInput();
		}
		// Clears levelUpToken whether or not free succeeded, so levelUp may obtain a new one later.
		if (token == levelUpToken) {
			levelUpToken = 0;
		}
	}
	
	/**
	 * Drops every outstanding token at once; init uses it so a new game never starts blocked by
	 * tokens left from the last one.
	 */
	private void forceEnableInput() {
		if (!isInputEnabled()) {
			disableInputToken.freeAll();
			board.enableInput();
		}
		levelUpToken = 0;
	}
	
	public boolean isInputEnabled() {
		return !disableInputToken.hasObtained();
	}
	
	@Override
	public boolean handle(Event event) {
		boolean handled = false;
		if (isCurrentStage()) {
			if (event.isCapture()) {
				handled = handleCapture(event);
			} else if (event instanceof ClickEvent) {
				handled = handleClick((ClickEvent)event);
			} else if (event instanceof InputEvent) {
				handled = handleInput((InputEvent)event);
			}
		}
		return handled;
	}
	
	/**
	 * While input is disabled, every captured event is stopped so no actor receives it; only the
	 * back key still acts, opening the pause stage.
	 */
	private boolean handleCapture(Event event) {
		if (!isInputEnabled()) {
			if (InputUtils.isBackKey(event)) {
				Audios.playSound(Audios.Button);
				pause();
			}
			event.stop();
			return true;
		}
		return false;
	}
	
	/**
	 * Buttons are told apart by their id. The hint sound plays only when a hint is actually shown
	 * rather than refused by its cooldown. With no hypers in stock, the hyper button opens the
	 * store.
	 */
	private boolean handleClick(ClickEvent event) {
		if (event.getTarget() instanceof SimpleButton) {
			SimpleButton button = (SimpleButton)event.getTarget();
			switch (button.id)
			{
			case ID_PAUSE:
				Audios.playSound(Audios.Button);
				pause();
				return true;
			case ID_HINT:
				if (hint())
					Audios.playSound(Audios.Button);
				return true;
			case ID_HYPER:
				Audios.playSound(Audios.Button);
				if (Jewels.state.hyperCount > 0) {
					addHyper();
				} else {
					screen.showStoreStage();
				}
				return true;
			}
		}
		return false;
	}
	
	private boolean handleInput(InputEvent event) {
		if (InputUtils.isBackKey(event)) {
			Audios.playSound(Audios.Button);
			pause();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean hasCell(int u, int v) {
		return	(isCurrentStage() || screen.getGuideStage().allow(u,v))
				&& board.hasCell(u,v);
	}
	
	@Override
	public boolean swap(int ua, int va, int ub, int vb) {
		if (!isCurrentStage()) {
			GuideStage guideStage = screen.getGuideStage();
			if (!guideStage.allow(ua,va) || !guideStage.allow(ub,vb))
				return false;
		}
		return board.swap(ua, va, ub, vb);
	}
	
	@Override
	public void select(int u, int v) {
		board.select(u, v);
	}
	
	@Override
	public void unselect() {
		board.unselect();
	}
	
	@Override
	public boolean isSelected(int u, int v) {
		return board.isSelected(u, v);
	}
	
	/**
	 * Called after a swap. It restarts the auto-hint countdown; in arcade it also counts the move,
	 * may freeze the board, and informs the guide while the guide is showing.
	 */
	public void swapped() {
		hint.resetAutoHint();
		if (Jewels.state.isArcadeMode()) {
			ArcadeState.swapped();
			board.freeze(); // Freeze the board if necessary
			if (!isCurrentStage())
				screen.getGuideStage().swapped();
		}
	}
	
	public GameScreen getScreen() {
		return screen;
	}
	
	public boolean isCurrentStage() {
		return screen.getCurrentStage() == this;
	}
	
	public Board getBoard() {
		return board;
	}
	
	/**
	 * Converts stage coordinates to cell indices; v subtracts the mode's board Y, which must match
	 * the Y that init gives the board.
	 */
	public static int u(float x) {
		return Cells.u(x);
	}
	
	public static int v(float y) {
		return Cells.v(y - getBoardY());
	}
	
	private static float getBoardY() {
		return Jewels.state.isArcadeMode() ? boardY_arcade : boardY_classic;
	}
	
	/**
	 * Effects are positioned relative to the board; moveBy shifts them into stage coordinates.
	 * type must be one of the layer ids.
	 */
	public void addEffect(Actor effect, int type) {
		effect.moveBy(board.getX(), board.getY());
		effect_groups[type].addActor(effect);
	}
	
	public float getProgressX() {
		return current_group.getProgressX();
	}
	
	public float getProgressY() {
		return current_group.getProgressY();
	}
	
	public Color getProgressColor() {
		return current_group.getProgressColor();
	}
	
	public float getProgressWarningAlpha() {
		return current_group.getProgressWarningAlpha();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		Score.update(delta); // Update score
		hint.update(delta);
		
		switch (Jewels.state.getMode()) {
		default:
			break;
		case Classic:
			update_Classic(delta);
			break;
		case Time:
			update_Time(delta);
			break;
		case Arcade:
			update_Arcade(delta);
			break;
		}
	}
	
	/**
	 * Level up takes priority over no-more-matches; that check waits for a static board, since
	 * falling gems may still form matches.
	 */
	private void update_Classic(float delta) {
		JewelsState.Classic classic = Jewels.state.classic;
		if (!classic.lose) {
			if (classic.levelProgress >= Rules.Classic.levelScore(classic.level)) {
				// Level up
				levelUp();
			} else if (board.isStatic() && !board.hasSolve()) {
				noMoreMatches();
			}
		}
	}
	
	/**
	 * The clock runs only while this stage is current and input is enabled, so pause, guide and
	 * banners stop it. A negative progress means time has run out.
	 */
	private void update_Time(float delta) {
		JewelsState.Time time = Jewels.state.time;
		if (!time.lose) {
			if (isCurrentStage() && isInputEnabled())
				time.elapse(delta);
			int levelProgress = time.getProgress();
			if (levelProgress >= Rules.Time.levelScore(time.level)) {
				// Level up
				levelUp();
			} else if (board.isStatic()) {
				if (levelProgress < 0) {
					// Out of time
					outOfTime();
				} else if (!board.hasSolve()) {
					// No more matches
					noMoreMatches();
				}
			}
		}
	}
	
	/**
	 * Arcade flow: play until end is set, block input, wait for a static board, then either
	 * complete the level and pay bonuses or lose by moves or time.
	 */
	private void update_Arcade(float delta) {
		if (!ArcadeState.lose && !ArcadeState.win) {
			if (isCurrentStage() && isInputEnabled())
				ArcadeState.elapsed(delta);
			
			if (ArcadeState.achieve) {
				goalAchieved.show();
			}
			
			// end is decided only once. Flip and Object goals end play as soon as they are
			// achieved; other goals keep playing until the limit runs out.
			if (!ArcadeState.end) {
				if (ArcadeState.achieve) {
					switch (ArcadeState.type.goal) {
					case Flip:
					case Object:
						ArcadeState.end = true;
					}
				}
				
				switch (ArcadeState.type.limit) {
				case Moves:
					if (ArcadeState.remainingMoves <= 0) {
						ArcadeState.end = true;
					}
					break;
				case Time:
					if (ArcadeState.remainingTime <= 0) {
						ArcadeState.end = true;
					}
					break;
				}
				
				// The returned token is not stored; forceEnableInput in init clears it on the next
				// start.
				if (ArcadeState.end) {
					// Disable input when ending
					disableInput();
				}
			}
			
			if (ArcadeState.end) {
				// The outcome is chosen only once the board is static, so running cascades still
				// count toward the goal.
				if (status == NORMAL) {
					if (!board.isStatic())
						return;
					if (ArcadeState.achieve) {
						// Level complete
						levelComplete();
					} else {
						switch (ArcadeState.type.limit) {
						case Moves:
							outOfMoves();
							break;
						case Time:
							outOfTime();
							break;
						}
					}
				} else if (status == BONUS_BEGIN) {
					// Handling bonuses
					// If there's no more time / moves for exchanging
					// bonuses for score, we turn status to BONUS_MIDDLE
					
					bonusTime += delta;
					// Example: bonusTime 0.1 plus a delta of 0.25 gives 0.35, which pays one bonus
					// and leaves 0.05 toward the next.
					if (bonusTime >= 0.3f) {
						bonusTime -= 0.3f;
						
						boolean hasBonus = false;
						
						switch (ArcadeState.type.limit) {
						case Moves:
							if (ArcadeState.remainingMoves > 0) {
								--ArcadeState.remainingMoves;
								hasBonus = true;
							}
							break;
						case Time:
							// Each step takes 5 seconds but needs at least 2.5 left. Example: 7
							// becomes 2 with a bonus; at the next step 2 is under 2.5, so time is
							// set to 0 and status moves on. 4 becomes -1, is clamped to 0 and
							// still pays a bonus.
							if (ArcadeState.remainingTime >= 2.5f) {
								ArcadeState.remainingTime -= 5f;
								if (ArcadeState.remainingTime < 0f)
									ArcadeState.remainingTime = 0f;
								hasBonus = true;
							} else {
								ArcadeState.remainingTime = 0f;
							}
							break;
						}
						
						// Each bonus adds 1000 to the score even when no gem is free; a found gem
						// turns into horizontal or vertical lightning.
						if (hasBonus) {
							ArcadeState.score += 1000;
							Gem gem = randomNormalGem(false);
							if (gem != null) {
								gem.setType(MathUtils.randomBoolean() ? Gem.TYPE_LIGHTNING_H : Gem.TYPE_LIGHTNING_V);
								Audios.playSound(Audios.Bonus);
								ScoreEffect.create(1000, gem.getCenterX(), gem.getCenterY(), gem.color());
							}
						} else {
							status = BONUS_MIDDLE;
						}
					}
				} else if (status == BONUS_MIDDLE) {
					// Trigger every remaining special gem one after another
					float delay = 0;
					// Scans v from 7 down to 0. Each triggered gem waits 0.4 seconds longer than
					// the one before, and marking it matched keeps the per-frame rescans from
					// triggering it again.
					for (int v = 8; --v >= 0;) {
						for (int u = 0; u < 8; ++u) {
							Gem gem = board.cell(u, v).gem();
							if (gem != null && gem.type() != Gem.TYPE_NORMAL && !gem.isMatched()) {
								delay += 0.2f * 2;
								gem.setMatched(true);
								gem.stay(0.25f + delay);
								if (gem.type() != Gem.TYPE_HYPER) {
									gem.trigger(delay, null);
								} else {
									// A hyper gem is triggered with a normal gem as its source;
									// if no normal gem is left it is not triggered at all.
									Gem source = randomNormalGem(false);
									if (source != null) {
										gem.trigger(delay, source);
									}
								}
							}
						}
					}
					// Waits until every triggered effect has settled before paying the win.
					if (board.isStatic()) {
						status = BONUS_END;
					}
				} else if (status == BONUS_END) {
					// Handling bonuses complete
					win();
				}
			} else if (board.isStatic()) {
				if (!board.hasSolve()) {
					// No more matches
					noMoreMatches();
				}
			}
		}
	}
	
	/**
	 * With movable true it picks gems that can move (used by addHyper); with false it picks normal
	 * gems not yet matched. Array.random returns null when nothing qualifies.
	 */
	private Gem randomNormalGem(boolean movable) {
		for (int u = 0; u < 8; ++u) {
			for (int v = 0; v < 8; ++v) {
				Gem gem = board.cell(u, v).gem();
				if (gem != null && (gem.type() == Gem.TYPE_NORMAL) && (movable ? gem.movable() : !gem.isMatched())) {
					normals.add(gem);
				}
			}
		}
		Gem gem = normals.random();
		normals.clear();
		return gem;
	}
	
	public void start(Rules.Mode mode, boolean newGame) {
		// setMode comes first because init uses the mode for the board Y, and init must set up the
		// board before prepare loads an arcade level.
		setMode(mode);
		init();
		prepare(newGame);
		start();
	}
	
	/**
	 * Keeps the current mode and always resets progress as a new game.
	 */
	public void restart() {
		init();
		prepare(true);
		start();
	}
	
	private void prepare(boolean newGame) {
		switch (Jewels.state.getMode()) {
		default:
			break;
		case Classic:
			prepare_Classic(newGame);
			break;
		case Time:
			prepare_Time(newGame);
			break;
		case Arcade:
			prepare_Arcade(newGame);
			break;
		}
	}
	
	private void prepare_Classic(boolean newGame) {
		// Continuing keeps the saved classic progress unless that game was lost.
		if (newGame || Jewels.state.classic.lose) {
			Jewels.state.classic.reset();
		}
		updateBackgroundImage();
	}
	
	private void prepare_Time(boolean newGame) {
		if (newGame || Jewels.state.time.lose) {
			Jewels.state.time.reset();
		}
		updateBackgroundImage();
	}
	
	private void prepare_Arcade(boolean newGame) {
		// Arcade resets whatever the value of newGame and loads the level's board layout.
		ArcadeState.reset();
		updateBackgroundImage();
		board.load(Rules.Arcade.getLevel(ArcadeState.level));
	}
	
	private void setMode(Rules.Mode mode) {
		Jewels.state.setMode(mode);
		if (Jewels.state.isArcadeMode()) {
			classic_group.remove();
			// The HUD group goes just before the board in the root, so it draws beneath the board
			// and the effect layers.
			getRoot().addActorBefore(board, arcade_group);
			current_group = arcade_group;
		} else {
			arcade_group.remove();
			getRoot().addActorBefore(board, classic_group);
			current_group = classic_group;
		}
	}
	
	private void init() {
		// Also makes this the shown stage and clears banners, effects, score, status and hint
		// timers, so a restart carries nothing over.
		screen.showGameStage();
		forceEnableInput();
		banners.removeAll();
		goalAchieved.hide();
		for (Group group : effect_groups)
			group.clear();
		board.setY(getBoardY());
		board.init();
		Score.reset();
		status = NORMAL;
		hint.reset();
	}
	
	private void updateBackgroundImage() {
		if (Jewels.state.isArcadeMode()) {
			setBackgroundImage(Backgrounds.Arcade(ArcadeState.getPack()));
		} else {
			setBackgroundImage(Backgrounds.Classic(Jewels.state.getLevel()));
		}
	}
	
	private void start() {
		screen.getGuideStage().start();
		current_group.start();
		board.start();
		
		// Input stays disabled through the ready-go banner until readyGoCallback frees the token.
		status = READY_GO;
		banners.readyGo(disableInput());
		
		switch (Jewels.state.getMode()) {
		default:
			break;
		case Classic:
			Audios.playMusic(Audios.ClassicMusic);
			break;
		case Time:
			Audios.playMusic(Audios.TimeMusic);
			break;
		case Arcade:
			Audios.playMusic(Audios.ArcadeMusic);
			break;
		}
	}
	
	public void readyGoCallback(int inputToken) {
		enableInput(inputToken);
		status = NORMAL;
	}
	
	public void pause() {
		screen.showPauseStage();
	}
	
	public void resume() {
		screen.showGameStage();
	}
	
	private boolean hint() {
		return hint.hint();
	}
	
	/**
	 * levelUpToken keeps a single disable token across the frames in which the level-up check keeps
	 * passing, so repeated calls do not stack tokens. enableInput clears it once that token comes
	 * back.
	 */
	private void levelUp() {
		// Runs every frame while the threshold is met, but the banner starts only from NORMAL on a
		// static board. The banner gets levelUpToken, so the callback's enableInput frees it and
		// sets it back to 0.
		if (levelUpToken == 0)
			levelUpToken = disableInput();
		if (status == NORMAL && board.isStatic()) {
			status = LEVEL_UP;
			banners.levelUp(levelUpToken);
		}
	}
	
	public void levelUpCallback(int inputToken) {
		// Advances the level in state, then switches the background for the new level and shuffles
		// the board.
		enableInput(inputToken);
		status = NORMAL;
		Score.reset();
		Jewels.state.levelUp();
		updateBackgroundImage();
		board.shuffle();
	}
	
	private void levelComplete() {
		// No token is taken here, since input was already disabled when arcade play ended.
		if (status == NORMAL) {
			status = LEVEL_COMPLETE;
			banners.levelComplete(0);
		}
	}
	
	public void levelCompleteCallback(int inputToken) {
		enableInput(inputToken);
		// The bonus phase begins, with bonusTime reset so the first bonus comes after 0.3 seconds.
		status = BONUS_BEGIN;
		Score.reset();
		bonusTime = 0f;
	}
	
	private void noMoreMatches() {
		// Classic records the loss at once; the other modes may recover in the callback by
		// shuffling.
		if (status == NORMAL) {
			status = NO_MORE_MATCHES;
			banners.noMoreMatches(disableInput());
			if (Jewels.state.isClassicMode()) {
				Jewels.state.lose();
			}
		}
	}
	
	public void noMoreMatchesCallback(int inputToken) {
		// Outside classic a successful shuffle resumes play; if it fails, the loss is recorded and
		// the lose stage shown.
		enableInput(inputToken);
		Score.reset();
		if (Jewels.state.isClassicMode()) {
			status = LOSE;
			screen.showLoseStage();
		} else if (board.shuffle()) {
			status = NORMAL;
		} else {
			status = LOSE;
			Jewels.state.lose();
			screen.showLoseStage();
		}
	}
	
	private void outOfMoves() {
		// The loss is recorded before the banner shows.
		if (status == NORMAL) {
			Jewels.state.lose();
			status = OUT_OF_MOVES;
			banners.outOfMoves(disableInput());
		}
	}
	
	public void outOfMovesCallback(int inputToken) {
		enableInput(inputToken);
		status = LOSE;
		screen.showLoseStage();
	}
	
	private void outOfTime() {
		if (status == NORMAL) {
			Jewels.state.lose();
			status = OUT_OF_TIME;
			banners.outOfTime(disableInput());
		}
	}
	
	public void outOfTimeCallback(int inputToken) {
		enableInput(inputToken);
		status = LOSE;
		screen.showLoseStage();
	}
	
	private void win() {
		// The ArcadeState.win guard makes the level, stars and score get recorded only once.
		if (!ArcadeState.win && board.isStatic()) {
			status = WIN;
			ArcadeState.win = true;
			Jewels.state.win(ArcadeState.level, Rules.Arcade.getStars(ArcadeState.level, ArcadeState.score), ArcadeState.score);
			screen.showWinStage();
		}
	}
	
	private void addHyper() {
		// The chosen gem is marked matched and holds an extra reference while it shrinks and fades
		// for 0.2 seconds, becomes hyper, then grows back over 0.3 seconds. AddHyperFinishedAction
		// clears both at the end. The stock drops only when a gem was found.
		Gem gem = randomNormalGem(true);
		if (gem != null) {
			gem.setMatched(true);
			gem.addRef();
			gem.addAction(Actions.sequence(
					Actions.parallel(
							Actions.scaleTo(0, 0, 0.2f, Interpolation.sineOut),
							Actions.fadeOut(0.2f, Interpolation.sineOut)
							),
					Actions.parallel(
							Actions.action(SetHyperAction.class),
							Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut),
							Actions.fadeIn(0.3f, Interpolation.sineOut)
							),
					Actions.action(AddHyperFinishedAction.class)
				));
			--Jewels.state.hyperCount;
		}
	}
	
	/**
	 * HUD for classic and time modes; its progress readings come from the progress bar.
	 */
	private static class ClassicGroup extends GameGroup {
		
		private ScoreBar score_bar;
		private SimpleButton btn_pause;
		private SimpleImage border_top;
		private SimpleImage border_bottom;
		private SimpleButton btn_hint;
		private ProgressBar progress_bar;
		
		public ClassicGroup() {
			score_bar = new ScoreBar();
			score_bar.setPosition(10, 716);
			addActor(score_bar);
			
			TextureAtlas atlas = Assets.game();
			
			btn_pause = new SimpleButton(ID_PAUSE);
			btn_pause.setTexture(atlas, "btn_pause");
			btn_pause.setBounds(404, 720, 66, 66);
			btn_pause.setTouchableEdge(14);
			addActor(btn_pause);
			
			border_top = new SimpleImage(atlas.findRegion("border"));
			border_top.setPosition(0, 687);
			border_top.setTouchable(Touchable.disabled);
			addActor(border_top);
			
			border_bottom = new SimpleImage(atlas.findRegion("border"));
			border_bottom.setPosition(0, 187);
			border_bottom.setTouchable(Touchable.disabled);
			addActor(border_bottom);
			
			btn_hint = new SimpleButton(ID_HINT);
			btn_hint.setTexture(atlas, "btn_hint");
			btn_hint.setBounds(114, 27, 252, 90);
			
			progress_bar = new ProgressBar();
			progress_bar.setPosition(0, 0);
			addActor(progress_bar);
			// Added after the progress bar so the hint button draws above it.
			addActor(btn_hint);
		}
		
		@Override
		public void start() {
			score_bar.start();
			progress_bar.start();
		}

		@Override
		public float getProgressX() {
			return progress_bar.getCurrentX();
		}

		@Override
		public float getProgressY() {
			return progress_bar.getCurrentY();
		}

		@Override
		public Color getProgressColor() {
			return progress_bar.getCurrentColor();
		}

		@Override
		public float getProgressWarningAlpha() {
			return progress_bar.getWarningAlpha();
		}

	}
	
	/**
	 * Arcade HUD with goal and limit displays; its progress readings come from the limit actor.
	 */
	private static class ArcadeGroup extends GameGroup {
		
		private ScoreBar score_bar;
		private SimpleButton pause;
		private SimpleImage border_top;
		private SimpleImage border_bottom;
		private SimpleButton btn_hint;
		private HyperButton btn_hyper;
		
		private ArcadeGoalActor goal;
		private ArcadeLimitActor limit;
		
		public ArcadeGroup() {
			score_bar = new ScoreBar(true);
			score_bar.setPosition(10, 716);
			addActor(score_bar);
			
			TextureAtlas atlas = Assets.game();
			
			pause = new SimpleButton(ID_PAUSE);
			pause.setTexture(atlas, "arcade_pause");
			pause.setBounds(215, 727, 52, 50);
			pause.setTouchableEdge(14f);
			addActor(pause);
			
			border_top = new SimpleImage(atlas.findRegion("border"));
			border_top.setPosition(0f, 633f);
			addActor(border_top);
			
			border_bottom = new SimpleImage(atlas.findRegion("border"));
			border_bottom.setPosition(0f, 133f);
			addActor(border_bottom);
			
			btn_hint = new SimpleButton(ID_HINT);
			btn_hint.setTexture(atlas, "btn_hint");
			btn_hint.setBounds(114, 27, 252, 90);
			addActor(btn_hint);
			
			btn_hyper = new HyperButton(ID_HYPER);
			addActor(btn_hyper);
			
			goal = new ArcadeGoalActor();
			addActor(goal);
			
			limit = new ArcadeLimitActor();
			addActor(limit);
		}
		
		@Override
		public void start() {
			score_bar.start();
		}
		
		@Override
		public float getProgressX() {
			return limit.getCurrentX();
		}

		@Override
		public float getProgressY() {
			return limit.getCurrentY();
		}

		@Override
		public Color getProgressColor() {
			return limit.getCurrentColor();
		}

		@Override
		public float getProgressWarningAlpha() {
			return limit.getWarningAlpha();
		}

	}
	
	/**
	 * Common interface that lets the stage use either HUD through current_group.
	 */
	private static abstract class GameGroup extends Group {
		
		public abstract void start();
		
		public abstract float getProgressX();
		public abstract float getProgressY();
		public abstract Color getProgressColor();
		public abstract float getProgressWarningAlpha();
		
	}
	
	/**
	 * Runs once in the middle of the addHyper sequence; the actor must be a Gem.
	 */
	private static class SetHyperAction extends OnceAction {
		@Override
		public void act() {
			Gem gem = (Gem)actor;
			gem.setType(Gem.TYPE_HYPER);
			Audios.playSound(Audios.AddHyper);
		}
	}
	private static class AddHyperFinishedAction extends OnceAction {
		@Override
		public void act() {
			Gem gem = (Gem)actor;
			gem.setMatched(false);
			gem.releaseRef();
		}
	}
	
	/**
	 * Keeps two timers: a countdown to an automatic hint and a cooldown between manual hints.
	 */
	private class Hint {
		
		private float autoHintTimeout;
		private float manualHintTimeout;
		
		public void reset() {
			manualHintTimeout = 0f;
			resetAutoHint();
		}
		
		public void resetAutoHint() {
			autoHintTimeout = 8f; // Auto hint after 8 seconds
		}
		
		/**
		 * The auto countdown runs only while the stage is current, input is enabled and hints are
		 * on; once it reaches zero it stays there until a swap or hinted resets it.
		 */
		public void update(float delta) {
			if (manualHintTimeout > 0) {
				manualHintTimeout -= delta;
			}
			if (isCurrentStage() && isInputEnabled() && Jewels.state.hints
					&& autoHintTimeout > 0f) {
				autoHintTimeout -= delta;
				if (autoHintTimeout <= 0f) {
					board.hint();
					hinted();
				}
			}
		}
		
		/**
		 * A manual request is refused while the cooldown runs; the result tells the caller whether
		 * a hint was shown.
		 */
		public boolean hint() {
			if (manualHintTimeout <= 0f) {
				board.hint();
				hinted();
				return true;
			}
			return false;
		}
		
		/**
		 * Sets the cooldown to 2 seconds for classic and arcade moves, and 4 for time and arcade
		 * time. Every path restarts the auto countdown.
		 */
		private void hinted() {
			switch (Jewels.state.getMode()) {
			default:
				break;
			case Classic:
				// Hint can be used every 2 seconds
				manualHintTimeout = 2f;
				break;
			case Time:
				// Hint can be used every 4 seconds
				manualHintTimeout = 4f;
				break;
			case Arcade:
				switch (ArcadeState.type.limit) {
				case Moves:
					manualHintTimeout = 2f;
					resetAutoHint();
					return;
				case Time:
					manualHintTimeout = 4f;
					resetAutoHint();
					return;
				}
				resetAutoHint();
				return;
			}
			resetAutoHint();
		}
		
	}
	
}
