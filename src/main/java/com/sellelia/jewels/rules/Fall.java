/*
 * Animates gems dropping into gaps on an 8×8 board, with one Column per board column. Each frame,
 * Column.update copies the column's fallable gems into pooled Nodes (sync), moves gems down into
 * empty putable cells or spawns new ones above the screen (fall), rebuilds a bottom-to-top linked
 * list (link), and then steps each Node from the bottom up. Nodes keep their velocity and start
 * delay across frames, so gravity of -1920, stacking delays and explosion kicks carry over from
 * one frame to the next. explode gives gems near a blast an upward speed, and clear returns every
 * Node to the pool.
 */
package com.sellelia.jewels.rules;

import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cell;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.physics.Physics;
import com.sellelia.jewels.utils.DoubleLinkedList;

/**
 * 下落
 */
public class Fall {
    private final Column[] columns = new Column[8];

    /**
     * 构造下落模块
     *
     * @param board 面板
     */
    public Fall(Board board) {
        for (int column = 0; column < 8; ++column)
            columns[column] = new Column(board, column);
    }

    /**
     * 更新
     *
     * @param delta 更新增量
     */
    public void update(float delta) {
        for (int column = 0; column < 8; ++column)
            columns[column].update(delta);
    }

    /**
     * 打乱宝石显示
     */
    @Deprecated
    public void shuffle() {
        for (int column = 0; column < 8; ++column)
            columns[column].shuffle();
    }

    /**
     * 清除动画
     */
    public void clear() {
        for (int column = 0; column < 8; ++column)
            columns[column].clear();
    }

    /**
     * 爆炸
     *
     * @param x 爆炸点 X
     * @param y 爆炸点 Y
     */
    public void explode(float x, float y) {
        for (int column = 0; column < 8; ++column)
            columns[column].explode(x, y);
    }

    /**
     * Per-column state. array holds a Node for each row, where row 0 is the bottom because higher
     * rows sit at larger Y. list chains the non-null entries from row 0 upwards.
     */
    private static class Column {
        private final Node[] array = new Node[8];
        private final DoubleLinkedList<Node> list = new DoubleLinkedList<>();
        private final Board board;
        private final int column;

        public Column(Board board, int column) {
            this.board = board;
            this.column = column;
        }

        /**
         * The order matters. sync must run before fall so that the nodes to move exist, and link
         * must run after fall so the list shows the new rows. Walking from the bottom lets each
         * node's collision see a below node that has already moved this frame.
         */
        public void update(float delta) {
            sync();
            fall();
            link();

            Node node = list.first();
            while (node != null) {
                node.update(delta);
                node = node.above();
            }
        }

        public void shuffle() {
            clear();
            sync();
            link();

            // Restacks every gem above the screen, the lowest at the row 8 height and each next
            // one 60 higher, so the whole column drops in again.
            int row = 8;
            Node node = list.first();
            while (node != null) {
                Gem gem = node.gem;
                gem.setFalling(true);
                gem.setX(gem.cell().getX());
                gem.setY(aboveScreenTopEdge(row++));
                node = node.above();
            }
        }

        /**
         * Returns every node to the pool; the gems themselves are left as they are.
         */
        public void clear() {
            list.clear();
            for (int i = 0; i < 8; ++i) {
                if (array[i] != null) {
                    Pools.free(array[i]);
                    array[i] = null;
                }
            }
        }

        /**
         * Only the blast column and its direct neighbours react, with m being 0 or 1. Only the
         * lowest gem whose Y is above the point, lowered by 30, is kicked; gems above it are
         * pushed up through collision on later updates.
         */
        public void explode(float x, float y) {
            int column = Cells.u(x);
            int m = Math.abs(column - this.column);
            if (m > 1)
                return;

            sync();
            link();

            Node node = list.first();
            y -= 30f;
            while (node != null) {
                if (node.gem.getY() > y) {
                    // The kick reaches 180 above the adjusted point, or 150 in a neighbouring
                    // column. v = sqrt(2·h·1920) is the launch speed that rises exactly h under
                    // this gravity; for example, h = 120 gives about 678.8. A larger upward speed
                    // already present is kept.
                    float ny = y + 180 - m * 30;
                    if (node.gem.getY() < ny) {
                        float h = ny - node.gem.getY();
                        float v = (float) Math.sqrt(-2 * h * -1920f);
                        if (node.velocity < v) {
                            node.gem.setFalling(true);
                            node.velocity = v;
                        }
                    }
                    // Stops after the first gem above the point, whether or not that gem was
                    // kicked.
                    return;
                }
                node = node.above();
            }
        }

        /**
         * Keeps one pooled Node per row that holds a fallable gem. An existing Node is reused so
         * its velocity and wait survive between frames, and rows whose gem is gone or not fallable
         * lose their Node.
         */
        private void sync() {
            final Node[] array = this.array;
            for (int row = 0; row < array.length; ++row) {
                Gem gem = cell(row).gem();
                if (gem != null && gem.fallable()) {
                    if (array[row] == null)
                        array[row] = Pools.obtain(Node.class);
                    array[row].gem = gem;
                }
                else {
                    if (array[row] != null) {
                        Pools.free(array[row]);
                        array[row] = null;
                    }
                }
            }
        }

        /**
         * Scans rows bottom-up, with i as the empty target and j as the search cursor. j only ever
         * grows, so each source gem is used at most once per pass.
         */
        private void fall() {
            final Node[] array = this.array;
            fill:
            for (int i = 0, j = 0; i < array.length; ++i) {
                Cell target = cell(i);
                // 空格由上方的宝石填充
                if (target.gem() == null && target.enabled() && target.putable()) {
                    // j = max{j, i+1}，j = i+1时，当没有宝石需要下落且本格也没有宝石则无后续下落
                    j = Math.max(j, i + 1);
                    for (; j < array.length; ++j) {
                        final Cell source = cell(j);
                        if (source.gem() == null) { // 忽略空格
                            if (!source.fallable()) { // 中断，表示此处以上的空格无法被填充
                                // Setting i to j - 1 makes the next iteration resume at the
                                // blocking gap itself.
                                i = j - 1;
                                continue fill;
                            }
                        }
                        else {
                            if (!Board.fallable(source)) { // 中断，表示此处以及上面有宝石不可填充空格
                                // Setting i to j makes the next iteration resume just above the
                                // blocking gem.
                                i = j;
                                continue fill;
                            }
                            break; // 找到可下落的宝石
                        }
                    }
                    // The gem keeps its current Y and only changes cell, so the Node update
                    // animates the drop. Its Node moves with it to row i and keeps its velocity.
                    if (j < array.length) { // 下落填充
                        Gem gem = cell(j).gem();
                        gem.setFalling(true);
                        target.put(gem);
                        array[i] = array[j];
                        array[j] = null;
                        ++j;
                    }
                    else { // 产生新宝石
                        // When nothing above can fall in, j is at least 8 and keeps counting up,
                        // so spawned gems stack 60 apart above the screen. For example, with gaps
                        // at rows 5 to 7 and nothing above, the new gems are placed at the row 8,
                        // 9 and 10 heights.
                        Gem gem = board.create(column, i);
                        gem.setFalling(true);
                        gem.setX(target.getX());
                        gem.setY(aboveScreenTopEdge(j++));
                        array[i] = Pools.obtain(Node.class);
                        array[i].gem = gem;
                    }
                }
            }
        }

        /**
         * 链接所有有宝石的行
         */
        private void link() {
            list.clear();
            for (int i = 0; i < array.length; ++i) {
                if (array[i] != null)
                    list.addLast(array[i]);
            }
        }

        private Cell cell(int row) {
            return board.cell(column, row);
        }

        /**
         * 游戏版面顶部屏幕外格子 Y 坐标
         *
         * @param row 格子行
         * @return 格子 Y 坐标
         */
        private float aboveScreenTopEdge(int row) {
            assert row >= 8;
            // Positions are in the board's own space, hence board.getY() is subtracted; each row
            // past 8 adds 60.
            return 800 - board.getY() + (row - 8) * 60;
        }
    }

    /**
     * 列中下落宝石的节点
     */
    public static class Node extends DoubleLinkedList.AbstractNode<Node> {

        /**
         * Delay, in seconds, between consecutive gems of a resting stack starting to fall.
         */
        private static final float delayUnit = 0.05f;

        /**
         * 宝石
         */
        public Gem gem;
        /**
         * Vertical speed, positive upwards; gravity of -1920 is applied while the gem is falling.
         */
        private float velocity;
        /**
         * Remaining seconds before this gem may start moving.
         */
        private float wait;

        /**
         * Called when the Node goes back to the pool. The links are cleared too, so a pooled Node
         * is not chained to stale neighbours.
         */
        @Override
        public void reset() {
            gem = null;
            velocity = 0;
            wait = 0;
            setPrevious(null);
            setNext(null);
        }

        public Node above() {
            return next();
        }

        public Node below() {
            return previous();
        }

        /**
         * 更新
         *
         * @param delta 更新增量
         */
        public void update(float delta) {
            // A resting gem starts falling only when the gem below overlaps it, as when that gem
            // is pushed up by an explosion.
            if (!gem.isFalling()) {
                if (collision()) gem.setFalling(true);
                return;
            }

            delta = updateWait(delta);
            if (delta > 0) {
                gem.moveBy(0, Physics.s(velocity, -1920f, delta));
                velocity = Physics.v(velocity, -1920f, delta);
            }

            // Overlap with the gem below is resolved before the landing check, so a gem stops on
            // top of the one below instead of passing through it.
            collision();
            if (gem.getY() <= gem.cell().getY()) fell();
        }

        /**
         * 更新等待
         *
         * @param delta 更新增量
         * @return 可用于运动的时间，0 表示仍在等待
         */
        private float updateWait(float delta) {
            float result = delta;
            // 下落中无需等待
            if (velocity < 0) {
                wait = 0;
                return result;
            }

            // 判断下一帧是否低于被落点宝石且加速双方往同一方向加速
            float testV = Physics.v(velocity, -1920f, delta);
            if (testV > 0) { // 仍在上升
                wait = 0;
                return result;
            }
            Node below = below();
            if (below == null || below.velocity > 0) { // 自己定时
                wait = 0;
                return result;
            }

            // 测试位移
            float s = gem.getY() + Physics.s(velocity, -1920f, delta);
            // This gem would fall at least as fast as the one below and end at or under its top,
            // so the two would move together. With a resting gem below, a chain forms in which
            // each gem waits 0.05 longer than the one below it. If the gem below has already
            // fallen for t = velocity / -1920 seconds, only the rest of 0.05 is waited; for
            // example, a below velocity of -48 gives t = 0.025 and a wait of 0.025.
            if (testV <= below.velocity && s <= below.gem.getTop()) { // 运动方向一致
                if (below.velocity == 0) { // 计算延时
                    wait = below.wait + delayUnit;
                }
                else { // 被落点下落刚开始处理配合延时
                    wait = Math.max(0, delayUnit - Physics.t(0, below.velocity, -1920f));
                }
                // A gem that is still rising is moved to its apex, reached after t = velocity /
                // 1920. Its velocity is set to 0, and t is taken off this frame's time.
                if (velocity > 0) { // 上升时被落点开始下落处理
                    float t = Physics.t(velocity, 0, -1920f);
                    gem.moveBy(0, Physics.s(velocity, -1920f, t));
                    velocity = 0;
                    result -= t;
                }
            }

            // The wait uses up frame time, and any time left once it expires is returned for
            // movement. For example, a wait of 0.03 with 0.05 of frame time returns 0.02.
            if (wait > 0) { // 等待
                wait -= result;
                if (wait >= 0) return 0;
                result = -wait; // 等待结束剩余时间正常更新
                wait = 0;
            }

            return result;
        }

        /**
         * 碰撞检测
         *
         * @return 是否碰撞
         */
        private boolean collision() {
            // 当前方式碰撞处理需要逐行顺序处理，可保证下方宝石全部处理结束后才进行碰撞处理
            Node below = below();
            // Overlap with the gem below snaps this gem onto that gem's top and copies its
            // velocity, so a stack moves as one. This depends on the below node having been
            // updated first.
            if (below != null && gem.getY() < below.gem.getTop()) {
                gem.setY(below.gem.getTop());
                velocity = below.velocity;
                return true;
            }
            return false;
        }

        private void fell() {
            // Snaps exactly onto the cell and resets motion and wait.
            gem.setY(gem.cell().getY());
            gem.setFalling(false);
            velocity = 0;
            wait = 0;
        }
    }
}
