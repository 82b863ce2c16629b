/*
 * Plays the arcade mode headlessly: the pack and level lists, the guided first level, each level
 * type's win or loss, the hyper button, the store and the rating prompt. setUp seeds the random
 * generator so boards and the swaps findSwap picks repeat from run to run, and counts rating
 * requests through its Doodle. Tests enter levels either by tapping the lists or through play,
 * then drive moves with swap and findSwap and advance time with seconds. ArcadeState is static, so
 * the tests read and set level, score, moves and end flags on it directly.
 */
package com.sellelia.jewels.scenes.arcade;

import static com.sellelia.jewels.Headless.findSwap;
import static com.sellelia.jewels.Headless.input;
import static com.sellelia.jewels.Headless.seconds;
import static com.sellelia.jewels.Headless.swap;
import static com.sellelia.jewels.Headless.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.sellelia.jewels.Doodle;
import com.sellelia.jewels.Headless;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.LoseStage;
import com.sellelia.jewels.scenes.StoreStage;
import com.sellelia.jewels.scenes.WinStage;
import com.sellelia.jewels.screens.MainMenuScreen;
import com.sellelia.jewels.states.ArcadeState;

import java.util.function.ToIntBiFunction;

import org.junit.Before;
import org.junit.Test;

public class ArcadeTest {

    private Jewels game;
    private int ratings;

    @Before
    public void setUp() {
        Headless.start();
        // Seeded before launch so the first board is already built from the fixed sequence.
        MathUtils.random.setSeed(1);
        game = Headless.launch(new Doodle() {
            public void logEvent(String event) { }
            // Counting ratings lets winOnLevel21AsksForARatingOnce check that the prompt fires a
            // single time.
            public void rating() { ratings++; }
            public void moreGames() { }
            public void purchase(int sku) { }
            public void hideAd(int id) { }
            public void hideAllAds() { }
        });
        seconds(2);
    }

    /** Opens the pack list, then pack 1's level list. */
    private void openPack1() {
        tap(240, 415);
        tap(240, 547);
    }

    /** Starts a level as its button in the level list does. */
    private static void play(int level) {
        // The game stage is chosen before the game screen is shown, and the level is set before
        // start, so start builds the chosen level.
        Jewels.game.getGameScreen().showGameStage();
        Jewels.game.showGameScreen();
        ArcadeState.setLevel(level);
        GameStage.get().start(Rules.Mode.Arcade, true);
        // Four seconds lets the board fill before the first swap.
        seconds(4);
    }

    private static Board board() {
        return GameStage.get().getBoard();
    }

    /** Makes the best matching swaps by the weight until the level ends. */
    private static void playUntilTheEnd(ToIntBiFunction<Integer, Integer> weight) {
        // Swaps until the level reports its end, which may come before the win or lose stage is
        // shown.
        while (!ArcadeState.end) {
            swap(findSwap(board(), true, weight));
        }
        // Waits up to 120 one-second steps for a result, then five more for the result stage to
        // come up.
        for (int i = 0; i < 120 && !ArcadeState.win && !ArcadeState.lose; i++) {
            seconds(1);
        }
        seconds(5);
    }

    /** Reaches the score goal, then makes the last move. */
    private static void winOnTheLastMove() {
        // With the score already at the goal and one move left, the next matching swap ends the
        // level as a win.
        ArcadeState.score = ArcadeState.goalScore;
        ArcadeState.remainingMoves = 1;
        // A weight of 0 everywhere lets any matching swap through.
        playUntilTheEnd((u, v) -> 0);
    }

    private static Stage currentStage() {
        return Jewels.game.getGameScreen().getCurrentStage();
    }

    @Test
    public void packListOpensUnlockedPacks() {
        tap(240, 415);
        ArcadePackStage packs = (ArcadePackStage) input();
        // Buttons are found by hit testing the stage at the point the test later taps.
        ArcadePackButton pack2 = (ArcadePackButton) packs.hit(240, 387, true);
        assertEquals(2, pack2.getPack());
        assertFalse(pack2.isUnlocked());
        tap(240, 387);
        // Tapping the locked pack 2 leaves the pack list in place.
        assertSame(packs, input());

        Headless.input().touchDown(240, 600, 0, 0);
        // Drags upward in 20 px steps from 600 to 180 to scroll the list far enough to reach pack
        // 6.
        for (int y = 600; y >= 180; y -= 20) {
            Headless.input().touchDragged(240, y, 0);
        }
        Headless.input().touchUp(240, 180, 0, 0);
        seconds(2);
        ArcadePackButton pack6 = (ArcadePackButton) packs.hit(240, 220, true);
        assertEquals(6, pack6.getPack());
        assertTrue(pack6.isComingSoon());
        assertFalse(pack6.isUnlocked());

        // Level numbers start at 1 and the unlocked array at 0, hence the minus one.
        Jewels.state.unlocked[Rules.Arcade.toLevel(2, 1) - 1] = 1;
        packs.onBack();
        tap(240, 387);
        ArcadeLevelStage levels = (ArcadeLevelStage) input();
        assertEquals(2, levels.getPack());

        // The same point goes back twice: from the level list to the packs, then to the main menu.
        tap(85, 58);
        assertSame(packs, input());
        tap(85, 58);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void levelListShowsLockedAndUnlockedLevels() {
        // Records level 1 as won with 3 stars and 4321 points, which also sets the pack's star
        // total.
        Jewels.state.win(1, 3, 4321);
        openPack1();
        ArcadeLevelStage levels = (ArcadeLevelStage) input();
        ArcadeLevelButton level1 = (ArcadeLevelButton) levels.hit(240, 592, true);
        // Level buttons are 69 px apart, so level 5 is at 592 - 4 * 69 = 316.
        ArcadeLevelButton level5 = (ArcadeLevelButton) levels.hit(240, 592 - 4 * 69, true);
        assertEquals(1, level1.getLevel());
        assertEquals(5, level5.getLevel());
        assertTrue(level1.isUnlocked());
        assertEquals(3, Jewels.state.stars[0]);
        assertEquals(4321, Jewels.state.scores[0]);
        assertEquals(3, Jewels.state.pack_stars[0]);
        assertFalse(level5.isUnlocked());

        // Tapping locked level 5 keeps the list; tapping level 4 at 385 starts it.
        tap(240, 592 - 4 * 69);
        assertSame(levels, input());
        tap(240, 592 - 3 * 69);
        assertSame(game.getGameScreen(), game.getScreen());
        assertEquals(4, ArcadeState.level);
    }

    @Test
    public void guideOnLevel1LetsOnlyTheGuidedSwapThrough() {
        openPack1();
        tap(240, 592);
        seconds(4);
        int moves = ArcadeState.remainingMoves;
        // A swap other than the guided one leaves the move count unchanged.
        swap(new int[]{5, 4, 6, 4});
        assertEquals(moves, ArcadeState.remainingMoves);
        // The guided swap on level 1 uses one move and scores.
        swap(new int[]{3, 1, 3, 2});
        assertEquals(moves - 1, ArcadeState.remainingMoves);
        assertTrue(ArcadeState.score > 0);
    }

    @Test
    public void movesScoreLevelWonUnlocksAndContinues() {
        for (int level = 1; level <= 5; level++) {
            Jewels.state.win(level, 1, 100);
        }
        // Before level 6 is won, unlocked[8] is still 0; winning it must set it to 1.
        assertEquals(0, Jewels.state.unlocked[8]);
        play(6);
        assertEquals(Rules.Arcade.Type.MovesScore, ArcadeState.type);
        winOnTheLastMove();
        assertTrue(currentStage() instanceof WinStage);
        assertTrue(Jewels.state.stars[5] >= 1);
        assertEquals(ArcadeState.score, Jewels.state.scores[5]);
        assertEquals(1, Jewels.state.unlocked[8]);

        // This tap on the win stage goes to the next level with the win flag cleared.
        tap(240, 430);
        assertEquals(7, ArcadeState.level);
        assertFalse(ArcadeState.win);
        assertSame(GameStage.get(), currentStage());
    }

    @Test
    public void movesFlipLevelWonByClearingItsBricks() {
        play(7);
        assertEquals(Rules.Arcade.Type.MovesFlip, ArcadeState.type);
        assertTrue(ArcadeState.goalFlip > 0);
        // Prefers swaps over cells that still have plies, so the bricks get cleared.
        playUntilTheEnd((u, v) -> board().cell(u, v).plies());
        assertTrue(ArcadeState.win);
        assertTrue(currentStage() instanceof WinStage);
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                // Every cell must end with no plies left.
                assertEquals(0, board().cell(u, v).plies());
            }
        }
    }

    @Test
    public void movesObjectLevelWonByBringingItsObjectsDown() {
        play(13);
        assertEquals(Rules.Arcade.Type.MovesObject, ArcadeState.type);
        // Clears the cells below the object, its column first, then the nearest ones.
        playUntilTheEnd((u, v) -> {
            // For each cell, finds the first object above it, scanning columns from 0: the same
            // column scores 20, and other columns score 4 minus their distance, never below 0, so
            // an object two columns away gives 2.
            for (int ou = 0; ou < 8; ou++) {
                for (int ov = v + 1; ov < 8; ov++) {
                    Gem gem = board().cell(ou, ov).gem();
                    if (gem != null && gem.isObject()) {
                        return u == ou ? 20 : Math.max(0, 4 - Math.abs(u - ou));
                    }
                }
            }
            return 0;
        });
        assertTrue(ArcadeState.win);
        assertEquals(ArcadeState.goalObject1, ArcadeState.fellObject1);
    }

    @Test
    public void timeFlipLevelLostWhenTimeRunsOutAndRetried() {
        play(23);
        assertEquals(Rules.Arcade.Type.TimeFlip, ArcadeState.type);
        // Ten seconds past the limit leaves time for the lose stage to show.
        seconds(ArcadeState.limitTime + 10);
        assertTrue(ArcadeState.lose);
        assertTrue(currentStage() instanceof LoseStage);
        // A lost level records no stars for level 23.
        assertEquals(0, Jewels.state.stars[22]);

        // Retrying clears the loss and restores the full time limit.
        tap(240, 455);
        assertFalse(ArcadeState.lose);
        assertEquals(ArcadeState.limitTime, ArcadeState.remainingTime, 0);
        seconds(4);
        assertSame(GameStage.get(), currentStage());
    }

    @Test
    public void movesLevelLostAtZeroMoves() {
        play(6);
        ArcadeState.remainingMoves = 1;
        playUntilTheEnd((u, v) -> 0);
        assertTrue(ArcadeState.lose);
        assertTrue(currentStage() instanceof LoseStage);
        assertEquals(0, Jewels.state.stars[5]);

        // From the lose stage this tap opens the store, and tap(428, 533) closes it back to the
        // stage that opened it.
        tap(240, 285);
        assertTrue(currentStage() instanceof StoreStage);
        tap(428, 533);
        assertTrue(currentStage() instanceof LoseStage);
    }

    @Test
    public void hyperButtonMakesAHyperGemThenOpensTheStore() {
        play(6);
        int hypers = Jewels.state.hyperCount;
        // With hyper gems left, the button uses one and places exactly one hyper gem on the board.
        tap(50, 64);
        seconds(1);
        assertEquals(hypers - 1, Jewels.state.hyperCount);
        int hyperGems = 0;
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                Gem gem = board().cell(u, v).gem();
                if (gem != null && gem.type() == Gem.TYPE_HYPER) hyperGems++;
            }
        }
        assertEquals(1, hyperGems);

        // With none left, the same button opens the store instead, and closing it returns to the
        // game stage.
        Jewels.state.hyperCount = 0;
        tap(50, 64);
        assertTrue(currentStage() instanceof StoreStage);
        tap(428, 533);
        assertSame(GameStage.get(), currentStage());
    }

    @Test
    public void winOnLevel21AsksForARatingOnce() {
        play(21);
        winOnTheLastMove();
        seconds(3);
        // Taps the point on the win stage that asks for a rating after level 21.
        tap(155, 401);
        assertEquals(1, ratings);

        tap(240, 430);
        seconds(4);
        assertEquals(22, ArcadeState.level);
        winOnTheLastMove();
        seconds(3);
        // After the level 22 win the same tap must not ask again, so the count stays at 1.
        tap(155, 401);
        assertEquals(1, ratings);
    }
}
