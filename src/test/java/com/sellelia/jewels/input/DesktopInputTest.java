/*
 * Checks that when the application reports the desktop type, a mouse hover plus a key press makes
 * a swap. setUp wraps the headless Gdx.app in a proxy that answers getType with Desktop and
 * forwards every other call, and installs it before launch so the game starts up seeing a desktop.
 */
package com.sellelia.jewels.input;

import static com.sellelia.jewels.Headless.seconds;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.sellelia.jewels.Headless;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.scenes.GameStage;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DesktopInputTest {

    private Application headless;

    @Before
    public void setUp() {
        Headless.start();
        headless = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : method.invoke(headless, args));
        Headless.launch();
    }

    @After
    public void tearDown() {
        // Restores the real headless application so later tests do not see the proxy.
        Gdx.app = headless;
    }

    @Test
    public void mouseAndKeysSwapOnTheDesktop() {
        Headless.tap(240, 325);
        seconds(4);
        int[] s = Headless.findSwap(GameStage.get().getBoard(), true);
        // Hovers over the first cell's centre: cells are 60 px, the board starts 207 px up, and y
        // is flipped on the 800 px screen, so cell (2,1) is at 150, 503.
        Headless.input().mouseMoved(s[0] * 60 + 30, 800 - (207 + s[1] * 60 + 30));
        // D when the second cell is in a higher column, otherwise W.
        Headless.key(s[2] > s[0] ? Keys.D : Keys.W);
        seconds(3);
        assertTrue(Jewels.state.time.score > 0);
    }
}
