/*
 * Finds runs of three or more same-colored matchable gems in the columns and rows of the 8x8 grid
 * and resolves them. match() first snapshots which cells are matchable. It then scans columns,
 * creating one Match per run. Next it scans rows, folding each run into any Match its gems already
 * carry, so crossing runs form one group. Finally it resolves every group. hasNewMatch() runs the
 * same scans but only reports whether a run exists.
 */
package com.sellelia.jewels.rules;

import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;

public class Matches {
    /**
     * Groups found during one match() call; the pops at the end empty it, so each call starts with
     * an empty list.
     */
    private final Array<Match> matches = new Array<Match>(false, 16);
    private final boolean[][] matchable = new boolean[8][8];
    private final Cells cells;

    public Matches(Cells cells) {
        this.cells = cells;
    }

    public void match() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                matchable[x][y] = Board.matchable(cells.cell(x, y));
            }
        }

        for (int x = 0; x < 8; x++) {
            // Starts stop at 5 because a run of three needs cells y to y+2. The inner loop
            // advances y past the run, so the next start is the first cell after it. Example:
            // colors A A A B at y=0..3 give count 3 and leave y at 3.
            for (int y = 0; y <= 5;) {
                if (matchable[x][y]) {
                    int color = cells.cell(x, y).gem().color();
                    int count = 1;
                    for (y++; y < 8 && matchable[x][y] && cells.cell(x, y).gem().color() == color; y++, count++) {
                    }
                    if (count >= 3) {
                        Match match = Match.create();
                        matches.add(match);
                        for (int i = count; i > 0; i--) {
                            // y now points one past the run, so y - count up to y - 1 are its
                            // gems.
                            match.add(cells.cell(x, y - i).gem());
                        }
                    }
                } else {
                    y++;
                }
            }
        }

        for (int y = 0; y < 8; y++) {
            for (int x = 0; x <= 5;) {
                if (matchable[x][y]) {
                    int color = cells.cell(x, y).gem().color();
                    int count = 1;
                    for (x++; x < 8 && matchable[x][y] && cells.cell(x, y).gem().color() == color; x++, count++) {
                    }
                    if (count >= 3) {
                        // If a gem of this run already carries a match from the column pass, the
                        // run joins that match. A second, different match is removed from the list
                        // and merged into the first, so an L or T shape resolves as one group.
                        Match match = null;
                        for (int i = count; i > 0; i--) {
                            Gem gem = cells.cell(x - i, y).gem();
                            if (gem.match != null) {
                                if (match == null) {
                                    match = gem.match;
                                } else {
                                    if (gem.match != match) {
                                        matches.removeValue(gem.match, true);
                                        match.merge(gem.match);
                                    }
                                }
                            }
                        }
                        if (match == null) {
                            match = Match.create();
                            matches.add(match);
                        }
                        for (int i = count; i > 0; i--) {
                            match.add(cells.cell(x - i, y).gem());
                        }
                    }
                } else {
                    x++;
                }
            }
        }

        // Popping both resolves each group and leaves the list empty for the next call.
        while (matches.size > 0) {
            matches.pop().match();
        }
    }

    /**
     * Same column and row scans as match(), but it stops at the first run of three or more and
     * builds no Match objects.
     */
    public boolean hasNewMatch() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                matchable[x][y] = Board.matchable(cells.cell(x, y));
            }
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y <= 5;) {
                if (matchable[x][y]) {
                    int color = cells.cell(x, y).gem().color();
                    int count = 1;
                    for (y++; y < 8 && matchable[x][y] && cells.cell(x, y).gem().color() == color; y++, count++) {
                    }
                    if (count >= 3) {
                        return true;
                    }
                } else {
                    y++;
                }
            }
        }

        for (int y = 0; y < 8; y++) {
            for (int x = 0; x <= 5;) {
                if (matchable[x][y]) {
                    int color = cells.cell(x, y).gem().color();
                    int count = 1;
                    for (x++; x < 8 && matchable[x][y] && cells.cell(x, y).gem().color() == color; x++, count++) {
                    }
                    if (count >= 3) {
                        return true;
                    }
                } else {
                    x++;
                }
            }
        }

        return false;
    }
}
