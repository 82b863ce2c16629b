/*
 * Plays the time mode headlessly: missed and matching swaps, levelling up, running out of time, a
 * falling gem, a board that cannot be shuffled, the hint button, and resuming a saved game. gems
 * reads the board into an 8 by 8 grid of gem codes for comparison. Tests either start from the
 * menu through startTime or preload Jewels.state.time.gems before tapping start, then advance
 * frames with seconds or render.
 */
package com.sellelia.jewels.screens;

import static com.sellelia.jewels.Headless.findSwap;
import static com.sellelia.jewels.Headless.seconds;
import static com.sellelia.jewels.Headless.swap;
import static com.sellelia.jewels.Headless.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sellelia.jewels.Headless;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.entities.Hinter;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.LoseStage;
import com.sellelia.jewels.scenes.PauseStage;
import com.sellelia.jewels.states.JewelsState;

import org.junit.Before;
import org.junit.Test;

public class TimeGameTest {

    private Jewels game;

    @Before
    public void setUp() {
        Headless.start();
        game = Headless.launch();
    }

    private static int[][] gems() {
        // Indexed [column][row], like board cells.
        int[][] gems = new int[8][8];
        GameStage.get().getBoard().serialize(gems);
        return gems;
    }

    private void startTime() {
        tap(240, 325);
        seconds(4);
        assertSame(game.getGameScreen(), game.getScreen());
        assertTrue(Jewels.state.isTimeMode());
    }

    @Test
    public void startsAtMainMenu() {
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        assertNotNull(Headless.input());
    }

    @Test
    public void timeGamePlaysUntilTheTimeRunsOut() {
        startTime();
        Board board = GameStage.get().getBoard();

        int[] miss = findSwap(board, false);
        int[][] before = gems();
        swap(miss);
        // A swap that makes no match is undone, so the first cell keeps its gem and the score
        // stays 0.
        assertEquals(before[miss[0]][miss[1]], gems()[miss[0]][miss[1]]);
        assertEquals(0, Jewels.state.time.score);

        int[] match = findSwap(board, true);
        // Screen points come from cells: 60 px cells, the board 207 px up, y flipped on an 800 px
        // screen; cell (2,1) is at 150, 503.
        Headless.input().touchDown(match[0] * 60 + 30, 800 - (207 + match[1] * 60 + 30), 0, 0);
        Headless.input().touchDragged(match[2] * 60 + 30, 800 - (207 + match[3] * 60 + 30), 0);
        Headless.input().touchUp(match[2] * 60 + 30, 800 - (207 + match[3] * 60 + 30), 0, 0);
        seconds(3);
        assertTrue(Jewels.state.time.score > 0);
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                // After the cascade settles, every cell must hold a gem again.
                assertNotNull(board.cell(u, v).gem());
            }
        }

        // Pushing progress 100 past level 1's score must move the game to level 2.
        Jewels.state.time.levelProgress = Rules.Time.levelScore(1) + 100;
        seconds(6);
        assertEquals(2, Jewels.state.time.level);

        // Sixty more seconds runs out the clock, and the final score must top the time
        // leaderboard.
        seconds(60);
        assertTrue(game.getGameScreen().getCurrentStage() instanceof LoseStage);
        JewelsState.Record best = Jewels.state.getLeaderboard(Rules.Mode.Time)[0];
        assertEquals(Jewels.state.time.score, best.score);
    }

    @Test
    public void runWaitsForItsFallingFirstGem() {
        int[][] gems = new int[8][8];
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                // Colours 3 to 5 cycling along both rows and columns never put three equal gems in
                // a line, so only the gems set below can match.
                gems[u][v] = (u + 2 * v) % 3 + 3;
            }
        }
        // Column 2 falls into its empty bottom cell and brings a 0 to the left of row 1's two 0s.
        gems[2][0] = -1;
        gems[2][1] = 1;
        gems[2][2] = 0;
        gems[3][1] = 0;
        gems[4][1] = 0;
        Jewels.state.setMode(Rules.Mode.Time);
        Jewels.state.time.gems = gems;
        tap(240, 325);
        boolean falling = false;
        boolean pending = false;
        // Checks each of 240 frames for the falling colour-0 gem in cell (2,1), and whether it was
        // pending at any of them.
        for (int i = 0; i < 240; i++) {
            game.render();
            Gem first = GameStage.get().getBoard().cell(2, 1).gem();
            if (first != null && first.color() == 0 && first.isFalling()) {
                falling = true;
                pending |= first.isPending();
            }
        }
        assertTrue(falling);
        assertTrue(pending);
    }

    /**
     * The timeout stops the test if shuffling never gives up.
     */
    @Test(timeout = 60000)
    public void boardThatNoShuffleCanSaveIsLost() {
        // The bottom-left corner, column by column: a gem colour or O for an object, and c for a
        // chained cell. The rest of the board holds chained objects.
        String[][] corner = {
                {"1c", "O", "Oc", "1"},
                {"1c", "1", "O", "2c"},
                {"2c", "O", "Oc", "1c"},
                {"1", "1", "Oc", "Oc"}};
        int[][] gems = new int[8][8];
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                String cell = u < 4 && v < 4 ? corner[u][v] : "Oc";
                // Objects are stored as the object type shifted left by 4; colour digits are
                // stored as their number.
                gems[u][v] = cell.charAt(0) == 'O' ? Gem.TYPE_OBJECT1 << 4 : cell.charAt(0) - '0';
            }
        }
        Jewels.state.setMode(Rules.Mode.Time);
        Jewels.state.time.gems = gems;
        tap(240, 325);
        Board board = GameStage.get().getBoard();
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                if (u >= 4 || v >= 4 || corner[u][v].endsWith("c")) {
                    // setProp(1) is applied to each cell the map marks as chained, after start has
                    // built the board.
                    board.cell(u, v).setProp(1);
                }
            }
        }
        // Ten seconds gives the game time to find no saving shuffle and show the lose stage.
        seconds(10);
        assertTrue(game.getGameScreen().getCurrentStage() instanceof LoseStage);
    }

    @Test
    public void hintButtonShowsAHint() {
        startTime();
        // The hinter is the board's Hinter child, hidden until the hint button is tapped.
        Hinter hinter = (Hinter) GameStage.get().getBoard().getChildren().select(a -> a instanceof Hinter).iterator().next();
        assertFalse(hinter.isVisible());
        tap(240, 72);
        assertTrue(hinter.isVisible());
    }

    @Test
    public void savedTimeGameResumes() {
        startTime();
        swap(findSwap(GameStage.get().getBoard(), true));
        int score = Jewels.state.time.score;
        int[][] gems = gems();
        // Pausing shows the pause stage and saves the game in progress.
        game.pause();
        assertTrue(game.getGameScreen().getCurrentStage() instanceof PauseStage);

        // A new launch must resume the same score and the same gems.
        game = Headless.launch();
        startTime();
        assertEquals(score, Jewels.state.time.score);
        assertArrayEquals(gems, gems());
    }
}
