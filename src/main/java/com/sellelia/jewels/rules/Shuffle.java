/*
 * Rearranges gems so the board has no ready-made run of three but still has a move. fill() creates
 * a gem for each enabled putable cell, while shuffle() collects the existing non-object gems. Both
 * mark the target cells in need and pass the gems in list to doShuffle(). doShuffle() deals random
 * permutations into those cells until available() holds or MAX_TRIES is reached. shuffleOut()
 * shrinks and fades gems and sets a flag that makes the next shuffleIn() wait before regrowing
 * them in their new cells.
 */
package com.sellelia.jewels.rules;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cell;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.scenes.actions.OnceAction;
import com.sellelia.jewels.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.action;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Shuffle {
    /** Some boards have no arrangement with a move, e.g. few normal gems among many objects. */
    private static final int MAX_TRIES = 1000;
    /**
     * Set by shuffleOut() and reset by shuffleIn(), so it affects only the first shuffleIn() after
     * a fade-out.
     */
    private boolean shuffleOut;
    /**
     * Gems waiting to be dealt; fill() or shuffle() fills it and doShuffle() empties it, so calls
     * never pile up gems.
     */
    private final List<Gem> list = new ArrayList<Gem>(64);
    /**
     * Cells that receive a gem from list, dealt in x-then-y order by doShuffle().
     */
    private final boolean[][] need = new boolean[8][8];
    private final boolean[][] matchable = new boolean[8][8];
    private final Board board;
    private final Solve solve;

    public Shuffle(Board board, Solve solve) {
        this.board = board;
        this.solve = solve;
    }

    public void fill() {
        //Find all putable cells
        for (int x = 0; x < 8; x++) {
            int y = 8;
            while (--y >= 0) {
                Cell cell = board.cell(x, y);
                if (cell.enabled() && cell.putable()) {
                    need[x][y] = true;
                } else {
                    need[x][y] = false;
                }
            }
        }

        //Create and add
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (need[x][y]) {
                    // Each new gem goes into list; doShuffle() decides which needed cell it ends
                    // up in.
                    Gem gem = board.create(x, y);
                    list.add(gem);
                }
            }
        }

        doShuffle(true);
        Audios.playSound(Audios.Shuffle);
    }

    public boolean shuffle() {
        //Check all normal gem
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Cell cell = board.cell(x, y);
                Gem gem = cell.gem();
                // Only non-object gems take part; objects and empty cells keep their place and
                // stay out of need.
                if (gem != null && !gem.isObject()) {
                    need[x][y] = true;
                    list.add(gem);
                } else {
                    need[x][y] = false;
                }
            }
        }

        // Unsettled mode always deals at least once, so the board changes even when it was already
        // playable.
        boolean shuffled = doShuffle(false);
        Audios.playSound(Audios.Shuffle);
        return shuffled;
    }

    /**
     * When settled is true a board that is already available is kept unchanged, so a fresh fill is
     * not reshuffled needlessly. Returns false when no arrangement was found within MAX_TRIES.
     */
    private boolean doShuffle(boolean settled) {
        // Number of arrangements dealt; it stays 0 when a settled board is kept as it is.
        int count = 0;

        do {
            if (settled && available()) {
                break;
            }

            count++;
            // list holds exactly one gem per need cell, so index never runs past it. This loop
            // repeats until available() holds or MAX_TRIES arrangements were tried.
            Collections.shuffle(list, MathUtils.random);
            int index = 0;
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    if (need[x][y]) {
                        board.cell(x, y).put(list.get(index++));
                    }
                }
            }
        } while (!available() && count < MAX_TRIES);

        LogUtils.debug(this, "Shuffle " + count + " times");
        list.clear();
        // The last arrangement can itself be available when count has reached MAX_TRIES, so
        // available() is asked again rather than trusting count alone.
        return count < MAX_TRIES || available();
    }

    //A board is available when it has no ready-made match but still has a solve
    private boolean available() {
        // Any run of three or more same-colored matchable gems, in a column or row, rejects the
        // board before the costlier solve check runs.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                matchable[x][y] = Board.matchable(board.cell(x, y));
            }
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y <= 5;) {
                if (matchable[x][y]) {
                    int color = board.cell(x, y).gem().color();
                    int count = 1;
                    for (y++; y < 8 && matchable[x][y] && board.cell(x, y).gem().color() == color; y++, count++) {
                    }
                    if (count >= 3) {
                        return false;
                    }
                } else {
                    y++;
                }
            }
        }

        for (int y = 0; y < 8; y++) {
            for (int x = 0; x <= 5;) {
                if (matchable[x][y]) {
                    int color = board.cell(x, y).gem().color();
                    int count = 1;
                    for (x++; x < 8 && matchable[x][y] && board.cell(x, y).gem().color() == color; x++, count++) {
                    }
                    if (count >= 3) {
                        return false;
                    }
                } else {
                    x++;
                }
            }
        }

        // Reached only when no run exists; hasSolve() then decides whether a move remains.
        return solve.hasSolve();
    }

    public void shuffleOut() {
        shuffleOut = true;

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Gem gem = board.cell(x, y).gem();
                if (gem != null) {
                    // Scale and alpha are reset first, so each gem starts its 0.2 s shrink and
                    // fade from full size even if an earlier animation left it smaller.
                    gem.setScale(1, 1);
                    gem.getColor().a = 1;
                    gem.addAction(parallel(Actions.scaleTo(0, 0, 0.2f, Interpolation.sineOut),
                            Actions.alpha(0, 0.2f, Interpolation.sineOut)));
                }
            }
        }
    }

    public void shuffleIn() {
        // 0.22 s lets the 0.2 s fade-out end before gems reappear; without a fade-out they start
        // at once.
        float delay = shuffleOut ? 0.22f : 0f;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Cell cell = board.cell(x, y);
                Gem gem = cell.gem();
                if (gem != null) {
                    if (shuffleOut) {
                        gem.setMoving(true);
                    } else {
                        // Without a fade-out, alpha drops to 0 right away, so the gem is hidden
                        // before it jumps to its cell.
                        gem.getColor().a = 0;
                    }
                    // After the delay the gem is made tiny and invisible and placed at its cell
                    // position in one step, its moving flag is cleared, and then it grows and
                    // fades in over 0.3 s.
                    gem.addAction(sequence(delay(delay),
                            parallel(scaleTo(0, 0), alpha(0), moveTo(cell.getX(), cell.getY()),
                                    action(UnsetMovingAction.class)),
                            parallel(scaleTo(1, 1, 0.3f, Interpolation.sineOut),
                                    alpha(1, 0.3f, Interpolation.sineOut))));
                }
            }
        }
        shuffleOut = false;
    }

    /**
     * Clears the moving flag on the gem it runs on; shuffleIn() runs it once the gem stands in its
     * cell.
     */
    private static class UnsetMovingAction extends OnceAction {
        @Override
        public void act() {
            ((Gem)actor).setMoving(false);
        }
    };
}
