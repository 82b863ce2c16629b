/*
 * Launches the game on the LWJGL3 desktop backend in a fixed, non-resizable 480x800 window titled
 * "Jewels". DesktopDoodle supplies the platform services.
 */
package com.sellelia.jewels.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.sellelia.jewels.Jewels;

/**
 * Starts the game in a 480x800 desktop window.
 */
public class DesktopStart {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Jewels");
        config.setWindowedMode(480, 800);
        config.setResizable(false);
        new Lwjgl3Application(new Jewels(new DesktopDoodle()), config);
    }
}
