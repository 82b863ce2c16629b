/*
 * Marks gems as pending when they sit in a run of three or more same-colored pendable gems, in a
 * column or row, where at least one gem of the run is already pending or falling. update() clears
 * every flag and snapshots Board.pendable for each cell. It then repeats the column and row scans
 * until a pass marks no new gem, so pending state spreads through runs that cross each other.
 */
package com.sellelia.jewels.rules;

import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;

public class Pending {
    private final boolean[][] pendable = new boolean[8][8];
    private final Cells cells;

    public Pending(Cells cells) {
        this.cells = cells;
    }

    public void update() {
        // After this reset the only seeds are falling gems, so every flag set below traces back to
        // one.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Gem gem = cells.cell(x, y).gem();
                if (gem != null) {
                    gem.setPending(false);
                }
            }
        }
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                pendable[x][y] = Board.pendable(cells.cell(x, y));
            }
        }

        boolean loop;
        // Marking a row run can make a crossing column run qualify after the column pass has
        // already gone by, so the scans repeat. A flag is never cleared inside the loop, and each
        // repeated round sets at least one, so it ends within 65 rounds.
        do {
            loop = false;
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y <= 5;) {
                    if (pendable[x][y]) {
                        Gem first = cells.cell(x, y).gem();
                        int color = first.color();
                        int count = 1;
                        boolean pending = first.isPending() || first.isFalling();
                        // On a color change the loop breaks before y++ runs, so y stays on the
                        // first cell outside the run and count covers only the run. Example: a
                        // falling A, then A, A, B from y=0 gives count 3, pending true and y=3,
                        // and all three A gems get marked.
                        for (y++; y < 8 && pendable[x][y]; y++, count++) {
                            Gem gem = cells.cell(x, y).gem();
                            if (gem.color() != color) {
                                break;
                            }
                            if (gem.isPending() || gem.isFalling()) {
                                pending = true;
                            }
                        }
                        if (count >= 3 && pending) {
                            for (int i = count; i > 0; i--) {
                                Gem gem = cells.cell(x, y - i).gem();
                                if (!gem.isPending()) {
                                    gem.setPending(true);
                                    loop = true;
                                }
                            }
                        }
                    } else {
                        y++;
                    }
                }
            }

            // Row pass mirrors the column pass with x and y swapped; its marks can feed the next
            // round's column pass.
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x <= 5;) {
                    if (pendable[x][y]) {
                        Gem first = cells.cell(x, y).gem();
                        int color = first.color();
                        int count = 1;
                        boolean pending = first.isPending() || first.isFalling();
                        for (x++; x < 8 && pendable[x][y]; x++, count++) {
                            Gem gem = cells.cell(x, y).gem();
                            if (gem.color() != color) {
                                break;
                            }
                            if (gem.isPending() || gem.isFalling()) {
                                pending = true;
                            }
                        }
                        if (count >= 3 && pending) {
                            for (int i = count; i > 0; i--) {
                                Gem gem = cells.cell(x - i, y).gem();
                                if (!gem.isPending()) {
                                    gem.setPending(true);
                                    loop = true;
                                }
                            }
                        }
                    } else {
                        x++;
                    }
                }
            }
        } while (loop);
    }
}
