/*
 * Spreads a frozen state over the board one cell at a time. freeze() records a request, and
 * update() carries it out only once the board reports static, so spreading waits until other board
 * activity settles. A second request while one is still pending runs the pending one at once. Any
 * thawed() call since the last spread cancels the next one. Each spread gathers enabled cells with
 * prop 0 that share a side with a prop 2 cell and freezes one of them at random.
 */
package com.sellelia.jewels.rules;

import com.badlogic.gdx.math.MathUtils;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 冰封
 */
public class Freeze {

    // 于帧末尾时执行冰封
    // 防止当宝石栈已全部就绪，但消除、下落等没有执行完毕

    private boolean needFreeze;
    /**
     * Set by thawed and consumed by the next doFreeze, which then skips spreading.
     */
    private boolean unfrozen;

    /**
     * Snapshots are taken before any choice is made, so the neighbour scan reads one consistent
     * board state.
     */
    private final boolean[][] frozen = new boolean[8][8];
    private final boolean[][] freezable = new boolean[8][8];
    private final List<Cell> list = new ArrayList<>(64);

    private final Board board;

    /**
     * 构造冰封
     *
     * @param board 面板
     */
    public Freeze(Board board) {
        this.board = board;
    }

    /**
     * 清除
     */
    public void clear() {
        needFreeze = false;
        unfrozen = false;
    }

    /**
     * 更新
     */
    public void update() {
        if (needFreeze && board.isStatic()) {
            doFreeze();
            needFreeze = false;
        }
    }

    /**
     * 冰封
     */
    public void freeze() {
        if (needFreeze) doFreeze(); // 处理上一次冰封
        needFreeze = true;
    }

    /**
     * 解冻格子
     *
     * @param cell 格子
     */
    public void thawed(Cell cell) {
        unfrozen = true;
    }

    private void doFreeze() {
        if (unfrozen) { // 里面的冰已经被消除掉
            unfrozen = false;
            return;
        }

        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                Cell cell = board.cell(i, j);
                frozen[i][j] = cell.prop() == 2;
                freezable[i][j] = cell.enabled() && cell.prop() == 0;
            }
        }

        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                if (freezable[i][j]) {
                    // Only the four side neighbours count; diagonal cells do not spread.
                    if ((i > 0 && frozen[i - 1][j])
                            || (i + 1 < 8 && frozen[i + 1][j])
                            || (j > 0 && frozen[i][j - 1])
                            || (j + 1 < 8 && frozen[i][j + 1])) {
                        list.add(board.cell(i, j));
                    }
                }
            }
        }

        if (!list.isEmpty()) {
            // Shuffling with libGDX's shared random and taking the first entry picks one
            // candidate. The list is reused across calls, so it is cleared here.
            Collections.shuffle(list, MathUtils.random);
            list.get(0).freeze();
            list.clear();

            Audios.playSound(Audios.IceFreeze);
        }
    }
}
