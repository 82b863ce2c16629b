/*
 * Turns game events into points and tracks cascade, combo and spawn triggers. During a frame,
 * match code calls addMatch/addGem or the quick* helpers to fill the f_ tallies. update(delta)
 * then folds those tallies into the cascade, combo and gem counts, may ask the board for a cracker
 * or clock gem, and clears the tallies. addScore multiplies a base score by the level outside
 * arcade mode and credits it to the current mode's state.
 */
package com.sellelia.jewels.rules.score;

import com.badlogic.gdx.math.MathUtils;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.effects.CascadeEffect;
import com.sellelia.jewels.scenes.effects.ComboEffect;
import com.sellelia.jewels.scenes.effects.ScoreEffect;
import com.sellelia.jewels.states.ArcadeState;

public class Score {

	public static final int breakProps = 50;
	public static final int lightningStroke = 20;
	public static final int bySpecial = 20;
	
	/** 砖石基础分 */
	public static int ofGem(Gem gem) {
		// Bonus for special gem types, e.g. a TYPE_FLAME gem adds 300; other types add 0.
		switch (gem.type()) {
			case Gem.TYPE_CRACKER: return 100;
			case Gem.TYPE_LIGHTNING_H: return 200;
			case Gem.TYPE_LIGHTNING_V: return 200;
			case Gem.TYPE_FLAME: return 300;
			case Gem.TYPE_HYPER: return 1000;
			default: return 0;
		}
	}
	
	/** 消除砖石的基础分 */
	public static int ofMatch(int num) {
		// Three or fewer gems give 50, four give 100, five or more give 200.
		return num <= 3 ? 50 : (num == 4 ? 100 : 200);
	}
	
	/** 连锁基础分 */
	@Deprecated
	public static int ofCascade(int cascade) {
		// Cascades below 2 score 0, 2 to 8 index cascadeScore from 0 (cascade 4 gives 150), and 9
		// and up give 500.
		return cascade < 2 ? 0 : (cascade < 9 ? cascadeScore[cascade - 2] : 500);
	}
	private static final int[] cascadeScore = { 50, 100, 150, 200, 300, 400, 500 };

	/** Combo基础分 */
	@Deprecated
	public static int ofCombo(int combo) {
		// Uses cascadeScore shifted by one: combo 3 gives 50, combo 9 reaches index 6 for 500, and
		// 10 or more stay at 500.
		return combo < 3 ? 0 : (combo < 10 ? cascadeScore[combo - 3] : 500);
	}

	/**
	 * Outside arcade mode a base of 50 at level 3 becomes 150.
	 */
	private static int finalScore(int basicScore) {
		if (Jewels.state.isArcadeMode()) {
			return basicScore;// 关卡模式下使用之前设定的分数
		} else {
			return basicScore * Jewels.state.getLevel();// 标准模式、计时模式下需要乘以等级
		}
	}
	
	/** 加分 */
	public static void addScore(int basicScore) {
		addFinalScore(finalScore(basicScore));
	}
	
	/** 加分，并显示分数变化 */
	public static void addScore(int basicScore, float x, float y, int color) {
		int score = finalScore(basicScore);
		addFinalScore(score);
		ScoreEffect.create(score, x, y, color);
	}
	
	private static void addFinalScore(int score) {
		// Classic and Time also add to levelProgress; Arcade only adds to ArcadeState.score.
		switch (Jewels.state.getMode()) {
			case Classic:
				Jewels.state.classic.score += score;
				Jewels.state.classic.levelProgress += score;
				break;
			case Time:
				Jewels.state.time.score += score;
				Jewels.state.time.levelProgress += score;
				break;
			case Arcade:
				ArcadeState.score += score;
				break;
		}
	}

	
	private static final float comboThreshold = 1.8f;
	/**
	 * combo, cascade and gem persist between frames until reset(); the f_ tallies collect one
	 * frame's matches and gems and are cleared at the end of update().
	 */
	private static int combo;
	private static int cascade;
	private static int gem;
	private static int f_gem;
	private static int f_autoMatch;
	private static int f_swapMatch;
	private static float combo_timeout;
	private static float clock_gem_timeout;
	
	public static void reset() {
		combo = 0;
		cascade = 0;
		gem =0;
		f_swapMatch = 0;
		f_autoMatch = 0;
		f_gem = 0;
		combo_timeout = 0;
		clock_gem_timeout = 0;
	}

	public static void update(float delta) {
		if (f_autoMatch > 0) {
			int from = cascade;
			// Automatic matches extend the running cascade; the cracker is requested only on the
			// update where cascade crosses ArcadeState.crackerCascade.
			cascade += f_autoMatch;
			
			// show cascade effect
			CascadeEffect.create(cascade, from);
			
			// check for cracker spawn
			if (Jewels.state.isArcadeMode() && cascade >= ArcadeState.crackerCascade && from < ArcadeState.crackerCascade) {
				GameStage.get().getBoard().require(Gem.TYPE_CRACKER);
			}
		}
		// A swap starts a new chain, so cascade is replaced by this frame's swap count, overriding
		// any automatic increase above.
		if (f_swapMatch > 0) {
			cascade = f_swapMatch;
		}
		
		if (f_swapMatch > 0) {
			combo++;
			combo_timeout = 0;
			ComboEffect.create(combo);
		} else if (f_autoMatch > 0) {
			combo_timeout = 0;
		} else if (combo != 0) {
			if (GameStage.get().isInputEnabled()) {
				combo_timeout += delta;
				if (combo_timeout > comboThreshold) {
					combo = gem = 0;
				}
			}
		}
		
		gem += f_gem;
		
		// check for clock gem spawn
		// - all time levels
		// - time limited arcade levels
		if (Jewels.state.isTimeMode() || (Jewels.state.isArcadeMode() 
				&& ArcadeState.type.limit == Rules.Arcade.LimitType.Time && !ArcadeState.end)) {
			// Each gem cleared this frame rolls MathUtils.random(99), which returns 0 to 99, so
			// each has a 1 in 100 chance; a hit requests one clock gem and blocks rolls for 5 s
			// while the timeout counts down.
			if (!(clock_gem_timeout > 0)) {
				for (int i = 0; i < f_gem; i++) {
					if (MathUtils.random(99) == 0) {
						GameStage.get().getBoard().require(Gem.TYPE_CLOCK);
						clock_gem_timeout = 5f;// 5second timeout
						break;
					}
				}
			} else {
				clock_gem_timeout -= delta;
			}
		}
		
		f_swapMatch = 0;
		f_autoMatch = 0;
		f_gem = 0;
	}
	
	/** swap: 是否是通过交换砖石产生的消除 */
	public static void addMatch(int nGems, boolean swap) {
		if (swap) {
			f_swapMatch++;
		} else {
			f_autoMatch++;
		}
		f_gem += nGems;
	}
	
	public static void addGem() {
		f_gem++;
	}
	
	/** 消除后的combo数 */
	public static int combo(boolean swap) {
		// combo(swap) and cascade(swap) preview what update() will produce for the matches added
		// so far: a swap adds one to combo and sets cascade to the swap count.
		return swap ? combo+1 : combo;
	}
	
	/** 消除后的cascade数 */
	public static int cascade(boolean swap) {
		return swap ? f_swapMatch : cascade+f_autoMatch;
	}

	/** 消除加分，同时返回级联/combo的额外分数 */
	public static int quickAddMatch(int nGems, boolean swap) {
		addMatch(nGems, swap);
		// Example: with combo at 2, a first swap match returns ofCascade(1) = 0 plus ofCombo(3) =
		// 50, so 50.
		return Score.ofCascade(Score.cascade(swap)) + Score.ofCombo(Score.combo(swap));
	}
	
	public static void quickAddGemScore(Gem gem, int gemScore) {
		addGem();
		// Adds the type bonus, scales the total through addScore and shows it at the gem's centre
		// in its colour.
		gemScore += ofGem(gem);
		addScore(gemScore, gem.getCenterX(), gem.getCenterY(), gem.color());
	}

}
