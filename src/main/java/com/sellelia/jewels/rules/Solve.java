/*
 * Finds swaps of neighbouring gems that produce a match. solve(boolean) copies movable and
 * matchable gems into grids and tries every horizontal and vertical neighbour pair through
 * check(). check() swaps the pair in the matchable grid, looks for a line of three through either
 * moved gem, and records in solved the gems that can start a move. hasSolve() stops at the first
 * move, solve() returns every such gem, and hint() picks one of them. hasPotentialSolve() is a
 * cheaper estimate that uses only color counts and cell layout.
 */
package com.sellelia.jewels.rules;

import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cell;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.entities.Wall;

public class Solve {
    /**
     * Gem returned by the last hint(); clear() forgets it so the next hint() excludes nothing.
     */
    private Gem hint;
    private final Cells cells;
    private final Wall wall;
    /**
     * Shared result array: each solve() refills it and hint() empties it, so a caller holding it
     * sees later changes.
     */
    private final Array<Gem> solves;
    private final Gem[][] movable;
    private final Gem[][] matchable;
    private final boolean[][] solved;
    /**
     * Indexed by color(), so counted gem colors must lie in 0..6.
     */
    private final int[] countByColor;
    private final boolean[][] cellMovable;
    private final boolean[][] cellMatchable;

    public Solve(Cells cells, Wall wall) {
        this.cells = cells;
        this.wall = wall;
        solves = new Array<Gem>(64);
        movable = new Gem[8][8];
        matchable = new Gem[8][8];
        solved = new boolean[8][8];
        countByColor = new int[7];
        cellMovable = new boolean[8][8];
        cellMatchable = new boolean[8][8];
    }

    public void clear() {
        hint = null;
    }

    public boolean hasSolve() {
        return solve(true);
    }

    public Array<Gem> solve() {
        solve(false);
        return solves;
    }

    public Gem hint() {
        solve(false);

        if (solves.size == 0) {
            hint = null;
        } else if (solves.size == 1) {
            hint = solves.get(0);
        } else {
            // Dropping the previous hint makes repeated calls move to a different gem when there
            // is a choice. Example: solves [A, B] with hint A leaves [B], so B is returned.
            solves.removeValue(hint, true);
            hint = solves.random();
        }

        // Clearing here also empties the array that an earlier solve() call returned.
        solves.clear();
        return hint;
    }

    //Brute force, check all possible cases
    private boolean solve(boolean hasSolve) {
        fillMatrix();

        // Horizontal pairs (x-1, y)-(x, y) come first, then vertical pairs, so every adjacent pair
        // is tried once.
        for (int x = 1; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (check(x - 1, y, x, y)) {
                    // In full mode the return value is ignored and all pairs are still tried,
                    // since solved collects every result.
                    if (hasSolve) {
                        clearMatrix();
                        return true;
                    }
                }
            }
        }
        for (int x = 0; x < 8; x++) {
            for (int y = 1; y < 8; y++) {
                if (check(x, y - 1, x, y)) {
                    if (hasSolve) {
                        clearMatrix();
                        return true;
                    }
                }
            }
        }

        if (!hasSolve) {
            solves.clear();
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    if (solved[x][y]) {
                        solves.add(cells.cell(x, y).gem());
                    }
                }
            }
        }

        // Both return paths clear the grids, which fillMatrix() depends on.
        clearMatrix();
        return false;
    }

    /**
     * Only writes qualifying cells and never sets null, so the grids must already be empty from
     * clearMatrix(); otherwise gems from an earlier board would remain.
     */
    private void fillMatrix() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Cell cell = cells.cell(x, y);
                if (Board.movable(cell)) {
                    movable[x][y] = cell.gem();
                }
                if (Board.matchable(cell)) {
                    matchable[x][y] = cell.gem();
                }

                solved[x][y] = false;
            }
        }
    }

    private void clearMatrix() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                movable[x][y] = null;
                matchable[x][y] = null;
            }
        }
    }

    private boolean check(int x1, int y1, int x2, int y2) {
        if (movable[x1][y1] == null || movable[x2][y2] == null) {
            return false;
        }
        if (!wall.allow(x1, y1, x2, y2)) {
            return false;
        }

        int type1 = movable[x1][y1].type();
        int type2 = movable[x2][y2].type();
        // Pairs that fire on swap count as a move without a line. When a hyper gem is involved
        // only the hyper one is marked; otherwise both are.
        if (Gem.triggerableOnSwap(movable[x1][y1], movable[x2][y2])) {
            if (type1 == Gem.TYPE_HYPER || type2 == Gem.TYPE_HYPER) {
                if (type1 == Gem.TYPE_HYPER) {
                    solved[x1][y1] = true;
                }
                if (type2 == Gem.TYPE_HYPER) {
                    solved[x2][y2] = true;
                }
            } else {
                solved[x1][y1] = true;
                solved[x2][y2] = true;
            }
        } else {
            // Swapping in the matchable grid only simulates the move, and the second swap restores
            // it. After the swap the gem from (x2, y2) sits at (x1, y1), so a line there marks
            // (x2, y2) as the gem to move.
            swap(x1, y1, x2, y2);
            if (check(x1, y1)) {
                solved[x2][y2] = true;
            }
            if (check(x2, y2)) {
                solved[x1][y1] = true;
            }
            swap(x1, y1, x2, y2);
        }

        // solved may already be set by an earlier pair. hasSolve mode returns on the first true,
        // and full mode ignores the result.
        if (solved[x1][y1] || solved[x2][y2]) {
            return true;
        }

        return false;
    }

    private void swap(int x1, int y1, int x2, int y2) {
        Gem tmp = matchable[x1][y1];
        matchable[x1][y1] = matchable[x2][y2];
        matchable[x2][y2] = tmp;
    }

    /**
     * Counts same-colored gems on each side of (x, y); both counters include the cell itself,
     * hence the minus one. Example: matching colors at x-2 and x-1 but not at x+1 give count1 3
     * and count2 1, a line of 3.
     */
    private boolean check(int x, int y) {
        if (matchable[x][y] == null) {
            return false;
        }

        int color = matchable[x][y].color();

        int count1 = 1;
        int count2 = 1;

        while (x - count1 >= 0 && match(x - count1, y, color)) {
            count1++;
        }
        while (x + count2 < 8 && match(x + count2, y, color)) {
            count2++;
        }
        if (count1 + count2 - 1 >= 3) {
            return true;
        }

        count1 = 1;
        count2 = 1;
        while (y - count1 >= 0 && match(x, y - count1, color)) {
            count1++;
        }
        while (y + count2 < 8 && match(x, y + count2, color)) {
            count2++;
        }
        if (count1 + count2 - 1 >= 3) {
            return true;
        }

        return false;
    }

    private boolean match(int x, int y, int color) {
        return matchable[x][y] != null && matchable[x][y].color() == color;
    }

    //Rough check: three matchable cells in a line with a movable neighbour
    public boolean hasPotentialSolve() {
        for (int i = 0; i < 7; i++) {
            countByColor[i] = 0;
        }
        // Hyper gems and objects are left out of the color counts; if no color reaches three, the
        // method returns false before any layout check.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Gem gem = cells.cell(x, y).gem();
                if (gem != null && !gem.isObject() && gem.type() != Gem.TYPE_HYPER) {
                    countByColor[gem.color()]++;
                }
            }
        }
        boolean hasColor = false;
        for (int i = 0; i < 7; i++) {
            if (countByColor[i] >= 3) {
                hasColor = true;
                break;
            }
        }
        if (!hasColor) {
            return false;
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Cell cell = cells.cell(x, y);
                Gem gem = cell.gem();
                // Unlike the counts, hyper gems count as matchable here. A cell is movable only if
                // its gem is matchable and the cell itself allows moving.
                cellMatchable[x][y] = gem != null && !gem.isObject();
                cellMovable[x][y] = cellMatchable[x][y] && cell.movable();
            }
        }

        for (int x = 0; x + 2 < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // Colors of the three cells are not compared; the triple only needs a movable pair
                // touching its ends or sides. Example: for cells x..x+2 on row y, the pairs
                // checked are (x-1)-(x), (x+3)-(x+2), and each cell with the cell above or below
                // it.
                if (cellMatchable[x][y] && cellMatchable[x + 1][y] && cellMatchable[x + 2][y]) {
                    if (x > 0 && movable(x - 1, y, x, y)) {
                        return true;
                    }
                    if (x + 3 < 8 && movable(x + 3, y, x + 2, y)) {
                        return true;
                    }
                    if (y > 0 && (movable(x, y - 1, x, y) || movable(x + 1, y - 1, x + 1, y) || movable(x + 2, y - 1, x + 2, y))) {
                        return true;
                    }
                    if (y + 1 < 8 && (movable(x, y + 1, x, y) || movable(x + 1, y + 1, x + 1, y) || movable(x + 2, y + 1, x + 2, y))) {
                        return true;
                    }
                }
            }
        }

        for (int y = 0; y + 2 < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (cellMatchable[x][y] && cellMatchable[x][y + 1] && cellMatchable[x][y + 2]) {
                    if (y > 0 && movable(x, y - 1, x, y)) {
                        return true;
                    }
                    if (y + 3 < 8 && movable(x, y + 3, x, y + 2)) {
                        return true;
                    }
                    if (x > 0 && (movable(x - 1, y, x, y) || movable(x - 1, y + 1, x, y + 1) || movable(x - 1, y + 2, x, y + 2))) {
                        return true;
                    }
                    if (x + 1 < 8 && (movable(x + 1, y, x, y) || movable(x + 1, y + 1, x, y + 1) || movable(x + 1, y + 2, x, y + 2))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Both cells must be movable and the wall must allow a swap between them.
     */
    private boolean movable(int x1, int y1, int x2, int y2) {
        return cellMovable[x1][y1] && cellMovable[x2][y2] && wall.allow(x1, y1, x2, y2);
    }
}
