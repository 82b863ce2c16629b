package com.sellelia.jewels;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.sellelia.jewels.desktop.DesktopDoodle;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.screens.MainMenuScreen;
import com.sellelia.stubs.StubGL20;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntBiFunction;

/**
 * Runs the game on the headless backend with the renderer stand-in: a 480x800 screen, 60 frames
 * a second of game time, the input processor the game sets, and the log lines it writes.
 */
public final class Headless {

    public static final List<String> log = new ArrayList<String>();

    private static InputProcessor processor;

    private Headless() {
    }

    /** Starts the backend once and clears the saved game. */
    public static synchronized void start() {
        // Built once: the Gdx globals are static and outlive each test.
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // A separate directory keeps the tests off the saved game of a real run.
            config.preferencesDirectory = ".jewels-test-prefs/";
            new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            // Set after the application is built, so these replace what the backend installed.
            Gdx.gl = Gdx.gl20 = new StubGL20();
            Gdx.graphics = new MockGraphics() {
                @Override public int getWidth() { return 480; }
                @Override public int getHeight() { return 800; }
                @Override public int getBackBufferWidth() { return 480; }
                @Override public int getBackBufferHeight() { return 800; }
                // Every render advances exactly one sixtieth of a second, whatever the wall clock.
                @Override public float getDeltaTime() { return 1 / 60f; }
            };
            Gdx.input = new MockInput() {
                // Keeps the processor the game sets so tap and key can feed it.
                @Override public void setInputProcessor(InputProcessor p) { processor = p; }
                @Override public InputProcessor getInputProcessor() { return processor; }
            };
            Gdx.app.setApplicationLogger(new ApplicationLogger() {
                public void log(String tag, String message) { log.add(tag + ": " + message); }
                public void log(String tag, String message, Throwable exception) { log(tag, message); exception.printStackTrace(); }
                public void error(String tag, String message) { log(tag, message); }
                public void error(String tag, String message, Throwable exception) { log(tag, message); exception.printStackTrace(); }
                public void debug(String tag, String message) { log(tag, message); }
                public void debug(String tag, String message, Throwable exception) { log(tag, message); }
            });
        }
        // Cleared on every start so each test begins with no saved game.
        Gdx.app.getPreferences("save").clear();
        Gdx.app.getPreferences("save").flush();
        log.clear();
    }

    /** Starts the game with the desktop Doodle and runs it until the main menu shows. */
    public static Jewels launch() {
        return launch(new DesktopDoodle());
    }

    public static Jewels launch(Doodle doodle) {
        Jewels game = new Jewels(doodle);
        game.create();
        // A wall-clock cap of 30 seconds; if the menu never shows, the game comes back on its last
        // screen, so callers should check getScreen.
        long end = System.currentTimeMillis() + 30000;
        while (!(game.getScreen() instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
        return game;
    }

    public static void seconds(float seconds) {
        // seconds x 60 frames, rounded up: 0.5 gives 30 frames, 0.01 gives 1.
        for (int i = 0; i < seconds * 60; i++) {
            // Jewels.game is the instance whose create ran last.
            Jewels.game.render();
        }
    }

    public static InputProcessor input() {
        return processor;
    }

    /** Taps at a point of the 480x800 stage. */
    public static void tap(float x, float y) {
        // Screen y runs down from the top, stage y up from the bottom: y = 100 becomes 700. The
        // game must have set a processor first.
        processor.touchDown((int) x, (int) (800 - y), 0, 0);
        processor.touchUp((int) x, (int) (800 - y), 0, 0);
    }

    /** Taps the cell (u, v) of the game's board. */
    public static void tapCell(int u, int v) {
        // Cells are 60 pixels square and the board's left edge is at x = 0, so this taps a cell's
        // centre: u = 2 gives x = 150.
        tap(u * 60 + 30, GameStage.get().getBoard().getY() + v * 60 + 30);
    }

    /** Taps the two cells of a swap {u1, v1, u2, v2}, then lets it play out. */
    public static void swap(int[] s) {
        tapCell(s[0], s[1]);
        tapCell(s[2], s[3]);
        // 180 frames for the swap, the falls and the cascades to finish.
        seconds(3);
    }

    public static void key(int keycode) {
        processor.keyDown(keycode);
        processor.keyUp(keycode);
    }

    /**
     * Finds a swap of two neighbours that makes (or, with match false, does not make) a line of
     * three; returns {u1, v1, u2, v2}.
     */
    public static int[] findSwap(Board board, boolean match) {
        return findSwap(board, match, (u, v) -> 0);
    }

    /** The matching swap whose lines weigh most by the given weight of their cells. */
    public static int[] findSwap(Board board, boolean match, ToIntBiFunction<Integer, Integer> weight) {
        int[] best = null;
        int bestWeight = -1;
        int[][] colors = new int[8][8];
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                // Missing or unmatchable cells get distinct negative values, -1 to -64, one per
                // position, so they never line up with one another.
                colors[u][v] = board.hasCell(u, v) && Board.matchable(board.cell(u, v)) ? board.cell(u, v).gem().color() : -1 - u * 8 - v;
            }
        }
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                for (int d = 0; d < 2; d++) {
                    // d = 0 pairs a cell with its right neighbour, d = 1 with the one above, so
                    // each pair is tried once.
                    int u2 = u + 1 - d, v2 = v + d;
                    if (u2 > 7 || v2 > 7 || !board.hasCell(u, v) || !board.hasCell(u2, v2) || !Board.movable(board.cell(u, v))
                            || !Board.movable(board.cell(u2, v2)) || !board.allow(u, v, u2, v2)) {
                        continue;
                    }
                    // Swapped in the copy only, measured, then swapped back before the next pair.
                    swap(colors, u, v, u2, v2);
                    int wa = lines(colors, u, v, weight), wb = lines(colors, u2, v2, weight);
                    int w = Math.max(wa, 0) + Math.max(wb, 0);
                    swap(colors, u, v, u2, v2);
                    // Without match, the first such pair is returned.
                    if (!match && wa < 0 && wb < 0) {
                        return new int[]{u, v, u2, v2};
                    }
                    // Strict >, so among equal weights the first found stays. bestWeight starts at
                    // -1 so a match of weight 0 still counts; the result is null when no pair
                    // matches.
                    if (match && (wa >= 0 || wb >= 0) && w > bestWeight) {
                        best = new int[]{u, v, u2, v2};
                        bestWeight = w;
                    }
                }
            }
        }
        return best;
    }

    private static void swap(int[][] c, int u, int v, int u2, int v2) {
        int t = c[u][v];
        c[u][v] = c[u2][v2];
        c[u2][v2] = t;
    }

    /** The weight of the lines of three through (u, v), at least 0, or -1 without a line. */
    private static int lines(int[][] c, int u, int v, ToIntBiFunction<Integer, Integer> weight) {
        // l..r is the horizontal run through (u, v), b..t the vertical one. E.g. a run from u = 1
        // to 3 at weight 1 a cell gives 3.
        int l = u, r = u, b = v, t = v;
        while (l > 0 && c[l - 1][v] == c[u][v]) l--;
        while (r < 7 && c[r + 1][v] == c[u][v]) r++;
        while (b > 0 && c[u][b - 1] == c[u][v]) b--;
        while (t < 7 && c[u][t + 1] == c[u][v]) t++;
        int w = -1;
        // A span of 2 or more means at least three cells in the run.
        if (r - l >= 2) {
            w = 0;
            for (int i = l; i <= r; i++) w += weight.applyAsInt(i, v);
        }
        if (t - b >= 2) {
            // A cross through (u, v) adds both lines, so (u, v) is weighed twice.
            w = Math.max(w, 0);
            for (int i = b; i <= t; i++) w += weight.applyAsInt(u, i);
        }
        return w;
    }
}
