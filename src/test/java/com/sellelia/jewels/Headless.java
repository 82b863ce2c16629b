package com.sellelia.jewels;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.sellelia.stubs.StubGL20;

/** Starts one headless libGDX application for the tests, with the renderer stand-in. */
public final class Headless {

    private Headless() {
    }

    public static synchronized void start() {
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.preferencesDirectory = ".jewels-test-prefs/";
            new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            Gdx.gl = Gdx.gl20 = new StubGL20();
        }
        Gdx.app.getPreferences("save").clear();
        Gdx.app.getPreferences("save").flush();
    }
}
