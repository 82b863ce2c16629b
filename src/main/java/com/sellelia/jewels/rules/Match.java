/*
 * Resolves one group of matched gems built through add and merge. Each gem points back to the
 * group through its match field, so a gem belongs to at most one group. match() animates and
 * scores the group, then detaches every gem and returns the object to the pool. Groups of three
 * get a plain shrink and fade. Larger groups are analysed on 8×8 scratch grids to find runs of
 * three or more and to mark crossing cells and long runs as special gems; the remaining gems slide
 * onto the nearest special gem.
 */
package com.sellelia.jewels.rules;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.rules.effects.Split;
import com.sellelia.jewels.rules.score.Score;
import com.sellelia.jewels.scenes.actions.OnceAction;
import com.sellelia.jewels.scenes.effects.AnimationEffect;

import java.util.Arrays;

/**
 * 匹配
 */
public class Match implements Pool.Poolable {
    /**
     * Search directions for the nearest special gem, checked in order: (0,-1), (-1,0), (1,0),
     * (0,1).
     */
    private static final int[] columnOffsets = {0, -1, 1, 0};
    private static final int[] rowOffsets = {-1, 0, 0, 1};
    /**
     * The scratch grids below are indexed [column][row]. performComplexMatch resets matrix and
     * matchTimes within the group's box after use and rewrites newType over the box each time.
     */
    private final Array<Gem> gems = new Array<>(true, 8);
    private final Gem[][] matrix = new Gem[8][8];
    private final byte[][] matchTimes = new byte[8][8];
    private final int[][] newType = new int[8][8];

    public static Match create() {
        return Pools.obtain(Match.class);
    }

    public static void free(Match match) {
        Pools.free(match);
    }

    @Override
    public void reset() {
        gems.clear();
    }

    /**
     * 添加宝石
     *
     * @param gem 宝石
     */
    public void add(Gem gem) {
        // A gem that already belongs to a group is ignored, so it is never added twice.
        if (gem.match == null) {
            gem.match = this;
            gems.add(gem);
        }
    }

    /**
     * 融合
     *
     * @param match 匹配
     */
    public void merge(Match match) {
        // Takes over every gem of the other group and frees it, so callers must drop their
        // reference to match.
        assert match != this;

        for (Gem gem : match.gems) {
            gem.match = this;
            gems.add(gem);
        }
        free(match);
    }

    /**
     * 执行匹配
     */
    public void match() {
        assert gems.size >= 3;

        // A group with a swapped gem always resolves. Otherwise it does nothing while any gem is
        // pending, but it is still released below.
        if (swapped() || !pending()) {
            if (gems.size == 3)
                performMatch3();
            else {
                performComplexMatch();
            }
        }

        // Clearing each back-reference before freeing lets these gems join new groups.
        while (gems.size > 0)
            gems.pop().match = null;
        free(this);
    }

    /**
     * Cached by swapped(), which always runs first in match(), so the perform methods can pass it
     * to the scoring calls.
     */
    private boolean swapped;

    private boolean swapped() {
        swapped = false;
        for (Gem gem : gems) {
            if (gem.isSwapped()) {
                swapped = true;
                break;
            }
        }
        return swapped;
    }

    private boolean pending() {
        for (Gem gem : gems) {
            if (gem.isPending())
                return true;
        }

        return false;
    }

    private void performMatch3() {
        int score = Score.quickAddMatch(3, swapped) + Score.ofMatch(3);
        for (Gem gem : gems) {
            gem.setMatched(true);

            // The gem grows to 1.15 in 0.06 s, shrinks to 0.382 over the next 0.24 s and fades in
            // the last 0.06 s. The animation ends at 0.3 s, matching stay and the cell timers.
            gem.addAction(Actions.parallel(
                    Actions.scaleTo(1.15f, 1.15f, 0.06f, Interpolation.sineOut),
                    Actions.delay(0.06f, Actions.scaleTo(0.382f, 0.382f, 0.24f, Interpolation.sineIn)),
                    Actions.delay(0.24f, Actions.alpha(0, 0.06f, Interpolation.sineOut))
            ));
            gem.stay(0.3f);
            gem.cell().match(0.3f);
            gem.cell().affect(0.3f);
            gem.trigger(null);

            score += Score.ofGem(gem);
        }

        // The score pop-up is placed on the second gem added.
        Gem centerGem = gems.get(1);
        Score.addScore(score, centerGem.getCenterX(), centerGem.getCenterY(), centerGem.color());

        Audios.playSound(Audios.Match3);
    }

    private void performComplexMatch() {
        int gridMinX = 8, gridMaxX = -1, gridMinY = 8, gridMaxY = -1;
        for (Gem gem : gems) {
            int u = gem.u();
            gridMinX = Math.min(u, gridMinX);
            gridMaxX = Math.max(u, gridMaxX);
            int v = gem.v();
            gridMinY = Math.min(v, gridMinY);
            gridMaxY = Math.max(v, gridMaxY);
        }

        final Gem[][] matrix = this.matrix;
        final byte[][] matchTimes = this.matchTimes;
        final int[][] newType = this.newType;

        for (Gem gem : gems)
            matrix[gem.u()][gem.v()] = gem;

        // xm and ym are the last start column and row that still leave room for a run of three
        // inside the box.
        int xm = gridMaxX + 1 - 3, ym = gridMaxY + 1 - 3;
        int count;
        // Counts vertical runs. The inner while moves j past each run so that a run is counted
        // once, and every cell in a run of three or more gains a hit. The horizontal pass below
        // does the same across columns.
        for (int i = gridMinX; i <= gridMaxX; ++i) {
            for (int j = gridMinY; j <= ym; ++j) {
                if (matrix[i][j] != null) {
                    count = 1;
                    while (++j <= gridMaxY && matrix[i][j] != null)
                        ++count;

                    if (count >= 3) {
                        for (int k = count; k > 0; --k)
                            ++matchTimes[i][j - k];
                    }
                }
            }
        }
        for (int j = gridMinY; j <= gridMaxY; ++j) {
            for (int i = gridMinX; i <= xm; ++i) {
                if (matrix[i][j] != null) {
                    count = 1;
                    while (++i <= gridMaxX && matrix[i][j] != null)
                        ++count;

                    if (count >= 3) {
                        for (int k = count; k > 0; --k)
                            ++matchTimes[i - k][j];
                    }
                }
            }
        }
        for (int i = gridMinX; i <= gridMaxX; ++i) {
            for (int j = gridMinY; j <= gridMaxY; ++j) {
                // A cell in both a vertical and a horizontal run has 2 hits; for example, the
                // corner of an L of two three-gem runs becomes a flame gem. matchTimes is reset
                // here for the next use.
                if (matchTimes[i][j] == 2) // 横竖交叉处
                    newType[i][j] = Gem.TYPE_FLAME;
                else
                    newType[i][j] = Gem.TYPE_NORMAL;
                matchTimes[i][j] = 0;
            }
        }

        // Repeats the vertical scan to play effects, add per-run scores and choose a special gem
        // for runs longer than three. A vertical run of four gives TYPE_LIGHTNING_H, and five or
        // more gives TYPE_HYPER.
        int score = Score.quickAddMatch(gems.size, swapped);
        for (int i = gridMinX; i <= gridMaxX; ++i) {
            for (int j = gridMinY; j <= ym; ++j) {
                if (matrix[i][j] != null) {
                    count = 1;
                    while (++j <= gridMaxY && matrix[i][j] != null)
                        ++count;

                    if (count >= 3) {
                        matchEffect(i, j - count, 1, count);

                        // 创建特殊宝石
                        if (count > 3) {
                            Gem gem = special(i, i, j - count, j - 1);
                            if (gem != null)
                                newType[gem.u()][gem.v()] = count == 4 ? Gem.TYPE_LIGHTNING_H : Gem.TYPE_HYPER;
                        }

                        score += Score.ofMatch(count);
                    }
                }
            }
        }
        // Horizontal counterpart, where a run of four gives TYPE_LIGHTNING_V.
        for (int j = gridMinY; j <= gridMaxY; ++j) {
            for (int i = gridMinX; i <= xm; ++i) {
                if (matrix[i][j] != null) {
                    count = 1;
                    while (++i <= gridMaxX && matrix[i][j] != null)
                        ++count;

                    if (count >= 3) {
                        matchEffect(i - count, j, count, 1);

                        // 创建特殊宝石
                        if (count > 3) {
                            Gem gem = special(i - count, i - 1, j, j);
                            if (gem != null)
                                newType[gem.u()][gem.v()] = count == 4 ? Gem.TYPE_LIGHTNING_V : Gem.TYPE_HYPER;
                        }

                        score += Score.ofMatch(count);
                    }
                }
            }
        }

        // Special gems are reborn in place. Each other gem checks the four axis neighbours at
        // distance 1, 2 and so on inside the box until it finds a special gem, then slides onto it
        // after 0.28 s.
        for (int i = gridMinX; i <= gridMaxX; ++i) {
            for (int j = gridMinY; j <= gridMaxY; ++j) {
                Gem gem = matrix[i][j];
                if (gem != null) {
                    gem.setMatched(true);

                    gem.addAction(0.2f, SplitAction.class); // 延时切换为融合外观并分裂

                    int type = newType[i][j];
                    if (type != Gem.TYPE_NORMAL) {
                        gem.reborn(type);
                        gem.stay(0.5f);
                    }
                    else {
                        Gem target = null;
                        int y = 1;
                        while (target == null) {
                            assert y < 8;
                            for (int k = 0, x, h; k < 4; ++k) {
                                x = i + columnOffsets[k] * y;
                                h = j + rowOffsets[k] * y;
                                if (x >= gridMinX && x <= gridMaxX
                                        && h >= gridMinY && h <= gridMaxY
                                        && newType[x][h] != Gem.TYPE_NORMAL) {
                                    target = matrix[x][h];
                                    break;
                                }
                            }
                            ++y;
                        }

                        gem.addAction(Actions.delay(0.28f, Actions.moveTo(target.getX(), target.getY(), 0.22f, Interpolation.sine)));
                        gem.stay(0.5f);
                    }

                    gem.cell().match(0.5f);
                    gem.cell().affect(0.5f);
                    gem.trigger(0.2f, null);

                    score += Score.ofGem(gem);
                }
            }
        }
        for (int i = gridMinX; i <= gridMaxX; ++i)
            for (int j = gridMinY; j <= gridMaxY; ++j)
                matrix[i][j] = null;

        // Centre of the box at 30 per half cell; for example, columns 2 to 4 give x = 7 × 30 =
        // 210.
        float x = (gridMinX + gridMaxX + 1) * 30;
        float y = (gridMinY + gridMaxY + 1) * 30;
        Score.addScore(score, x, y, gems.get(0).color());

        Audios.playSound(Audios.MatchMore);
    }

    /**
     * Chooses which gem of a run becomes special, skipping cells that already have a type. A gem
     * whose swap's a() is itself wins at once. Otherwise the last swapped gem scanned is chosen,
     * or failing that the gem with the smallest getFellTime. Returns null when every cell in the
     * run is already typed.
     */
    private Gem special(int startGridX, int endGridX, int startGridY, int endGridY) {
        final Gem[][] matrix = this.matrix;
        final int[][] newType = this.newType;
        float fellTime = -1;
        Gem target = null, swapped = null, fell = null;

        for (int i = startGridX; i <= endGridX; ++i) {
            for (int j = startGridY; j <= endGridY; ++j) {
                if (newType[i][j] == Gem.TYPE_NORMAL) {
                    target = matrix[i][j];
                    assert target != null; // 连续匹配的范围内一定存在宝石
                    if (target.swap != null) {
                        if (target.swap.a() == target)
                            return target;
                        swapped = target;
                    }
                    else if (fellTime == -1 || target.getFellTime() < fellTime) {
                        fell = target;
                        fellTime = target.getFellTime();
                    }
                }
            }
        }

        return swapped != null ? swapped : fell;
    }

    private static void matchEffect(int startGridX, int startGridY, int countX, int countY) {
        assert countX == 1 || countY == 1;

        // Runs longer than five are split into two halves, recursively, because animations are
        // built only for lengths 3 to 5. For example, 7 becomes 3 then 4, and 8 becomes 4 and 4.
        if (countX != 1) { // 超过五个时拆分成两段播放
            assert countX >= 3;
            if (countX > 5) {
                int half = countX / 2;
                matchEffect(startGridX, startGridY, half, 1);
                matchEffect(startGridX + half, startGridY, countX - half, 1);
                return;
            }
        }
        else { // 超过五个时拆分成两段播放
            assert countY >= 3;
            if (countY > 5) {
                int half = countY / 2;
                matchEffect(startGridX, startGridY, 1, half);
                matchEffect(startGridX, startGridY + half, 1, countY - half);
                return;
            }
        }

        Animation animation = MatchAssets.getMatchEffectAnimation(countX != 1 ? countX : countY);
        float unitDuration = 0.3f;
        // Centre of the run: the start cell plus half its length at 60 per cell. Vertical runs
        // rotate the animation by 90 degrees.
        float x = Cells.x(startGridX) + countX * 60 * 0.5f;
        float y = Cells.y(startGridY) + countY * 60 * 0.5f;
        AnimationEffect.create(animation, unitDuration, x, y, countX != 1 ? 0 : 90);
    }

    private static class FusionRenderer extends Gem.DefaultRenderer {
        @Override
        public void updateAssets() {
            setRegion(Assets.gem().findRegion("fusion", gem.color()));
        }
    }

    /**
     * Runs once after its 0.2 s delay, switching the gem to the fusion look before splitting it.
     */
    private static class SplitAction extends OnceAction {
        @Override
        public void act() {
            Gem gem = (Gem) actor;
            gem.setRenderer(FusionRenderer.class);
            Split.split(gem);
        }
    }

    private static class MatchAssets implements AssetUsage {

        /**
         * Built lazily for each run length, at index length - 3 for lengths 3 to 5.
         */
        private static Animation[] matchEffectAnimation = new Animation[3];

        static {
            // Registered when the class loads, so the asset system can call disposeAssets. That
            // call drops the cached animations, and they are rebuilt from the atlas on next use.
            Assets.registerUsage(new MatchAssets());
        }

        public static Animation getMatchEffectAnimation(int length) {
            Animation animation = matchEffectAnimation[length - 3];
            if (animation == null) {
                animation = new Animation(0.05f, Assets.effect().findRegions("effect_match_" + length));
                matchEffectAnimation[length - 3] = animation;
            }
            return animation;
        }

        @Override
        public void disposeAssets() {
            Arrays.fill(matchEffectAnimation, null);
        }
    }
}
