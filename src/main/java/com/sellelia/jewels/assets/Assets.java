/*
 * Central static registry for the game's assets: a libGDX AssetManager queues and holds the
 * texture atlases, fonts and sounds, typed getters fetch them by path, and shared screen, cell and
 * animation constants live alongside. Callers run init(), queue files with loadAll() or the load
 * methods, drive the queue with update() or finishLoading(), and only then use the getters or the
 * atlas shortcuts. dispose() notifies registered AssetUsage objects, clears the Backgrounds,
 * Numbers, Fonts and Audios state, then frees the manager, leaving the class ready for reload() to
 * rebuild it.
 */
package com.sellelia.jewels.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.utils.LogUtils;

// Assets must be loaded before any objects
public class Assets {

    /**
     * Derived sizes: halfCellSize = 30 and boardSize = 8 * 60 = 480, so an 8-cell board spans the
     * full 480 width. In the float block below, maskOpacity2 and maskOpacity3 make two or three
     * stacked layers add up to maskOpacity: 1 - sqrt(0.3) is about 0.452, and (1 - 0.452)^2 leaves
     * 0.3 showing, i.e. 0.70 opacity; likewise 1 - cbrt(0.3) is about 0.331 for three layers.
     */
    public static final int
            width = 480,
            height = 800,
            cellSize = 60,
            halfCellSize = cellSize / 2,
            boardSize = 8 * cellSize;

    ///////////////////////////////////////////////////////////////////////////
    // Pre-defined animation constants
    ///////////////////////////////////////////////////////////////////////////

    public static final float
            gravity = -32f * 60f,
            maskOpacity = 0.70f,
            maskOpacity2 = (1 - (float) Math.sqrt(1 - maskOpacity)),
            maskOpacity3 = (1 - (float) Math.pow(1 - maskOpacity, 1.0 / 3)),
            minLoadingTime = 5.00f; // seconds

    ///////////////////////////////////////////////////////////////////////////
    // Assets Specific
    ///////////////////////////////////////////////////////////////////////////

    private static AssetManager manager;

    /**
     * Objects told to release their assets in dispose(); entries are compared by identity and stay
     * here across dispose() until unregistered.
     */
    private static final Array<AssetUsage> usages = new Array<AssetUsage>();

    private static final TextureLoader.TextureParameter textureParameter;

    private static final BitmapFontLoader.BitmapFontParameter bitmapFontParameter;

    ///////////////////////////////////////////////////////////////////////////
    // Static Initialization
    ///////////////////////////////////////////////////////////////////////////

    static {
        // Linear filtering for both minification and magnification, used by every texture queued
        // through loadTexture(); fonts get the same settings below.
        textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = TextureFilter.Linear;
        textureParameter.magFilter = TextureFilter.Linear;

        bitmapFontParameter = new BitmapFontLoader.BitmapFontParameter();
        bitmapFontParameter.minFilter = TextureFilter.Linear;
        bitmapFontParameter.magFilter = TextureFilter.Linear;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public static synchronized void init() {
        // Must run before any load or get call, since those methods dereference manager directly.
        manager = new AssetManager();
        // Registers the manager with Texture so managed textures can be reloaded through it after
        // a graphics context loss; dispose() clears this again.
        Texture.setAssetManager(manager);
    }

    /**
     * Rebuilds only when dispose() left the manager null; loadAll() merely queues the files, so
     * update() or finishLoading() must still run before any getter succeeds.
     */
    public static synchronized void reload() {
        if (manager == null) {
            Assets.init();
            Assets.loadAll();
        }
    }

    /**
     * Each getter returns an already loaded asset by path; AssetManager throws if the file was
     * never queued or has not finished loading.
     */
    public static Texture getTexture(String fileName) {
        return manager.get(fileName, Texture.class);
    }

    public static TextureAtlas getTextureAtlas(String fileName) {
        return manager.get(fileName, TextureAtlas.class);
    }

    public static BitmapFont getBitmapFont(String fileName) {
        return manager.get(fileName, BitmapFont.class);
    }

    public static Sound getSound(String fileName) {
        return manager.get(fileName, Sound.class);
    }

    @Deprecated
    public static Music getMusic(String fileName) {
        return manager.get(fileName, Music.class);
    }

    /**
     * Load methods only queue the file; nothing is read until update() or finishLoading()
     * processes the queue.
     */
    public static void loadTexture(String fileName) {
        manager.load(fileName, Texture.class, textureParameter);
    }

    public static void loadTextureAtlas(String fileName) {
        manager.load(fileName, TextureAtlas.class);
    }

    public static void loadBitmapFont(String fileName) {
        manager.load(fileName, BitmapFont.class, bitmapFontParameter);
    }

    public static void loadSound(String fileName) {
        manager.load(fileName, Sound.class);
    }

    @Deprecated
    public static void loadMusic(String fileName) {
        manager.load(fileName, Music.class);
    }

    /**
     * AssetManager reference-counts loaded files, so unloading drops one reference and frees the
     * asset once none remain.
     */
    public static void unload(String fileName) {
        manager.unload(fileName);
    }

    public static boolean isLoaded(String fileName) {
        return manager.isLoaded(fileName);
    }

    /**
     * Advances the queue by one step per call and returns true once every queued asset is loaded,
     * which suits a per-frame loading screen.
     */
    public static boolean update() {
        return manager.update();
    }

    public static void finishLoading() {
        manager.finishLoading();
    }

    public static synchronized void dispose() {
        if (manager != null) {
            // Usages are notified first, while the manager still holds the assets they reference.
            for (AssetUsage usage : usages) {
                usage.disposeAssets();
            }

            // Backgrounds owns textures created outside the manager and frees them itself; Audios
            // drops its cached sounds and its current music.
            Backgrounds.dispose();
            Numbers.dispose();
            Fonts.dispose();
            Audios.dispose();

            /*
            The textures have been disposed by the usages and the manager.
            Fonts and sounds will probably disposed by the AssetManager
             */
            try {
                // A failure while freeing is logged and not rethrown, so the reset below still
                // runs.
                manager.dispose();
            } catch (Exception e) {
                LogUtils.error(Assets.class, "Dispose AssetManager error", e);
            }
            // Nulling the manager marks the class as torn down; reload() checks exactly this to
            // decide whether to rebuild.
            manager = null;
            Texture.setAssetManager(null);
        }
    }

    public synchronized static void registerUsage(AssetUsage usage) {
        // The identity check keeps one entry per object, so registering twice still yields a
        // single disposeAssets() call.
        if (!usages.contains(usage, true)) {
            usages.add(usage);
        }
    }

    public synchronized static void unregisterUsage(AssetUsage usage) {
        usages.removeValue(usage, true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Loading Assets
    ///////////////////////////////////////////////////////////////////////////

    public static void loadAll() {
        // Atlas
        loadTextureAtlas("atlas/ui.atlas");
        // Only three atlas files exist; each named accessor below returns one of them.
        loadTextureAtlas("atlas/game.atlas");
        loadTextureAtlas("atlas/effect.atlas");

        // Audios
        Audios.loadAll();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Atlas - UI
    ///////////////////////////////////////////////////////////////////////////

    public static TextureAtlas ui() {
        return getTextureAtlas("atlas/ui.atlas");
    }

    /**
     * Returns the same atlas as ui(); changing the path here redirects only arcade callers.
     */
    public static TextureAtlas arcade() {
        return getTextureAtlas("atlas/ui.atlas");
    }

    ///////////////////////////////////////////////////////////////////////////
    // Atlas - Game
    ///////////////////////////////////////////////////////////////////////////

    public static TextureAtlas game() {
        return getTextureAtlas("atlas/game.atlas");
    }

    public static TextureAtlas cell() {
        return getTextureAtlas("atlas/game.atlas");
    }

    public static TextureAtlas gem() {
        return getTextureAtlas("atlas/game.atlas");
    }

    public static TextureAtlas banner() {
        return getTextureAtlas("atlas/ui.atlas");
    }

    public static TextureAtlas fragment() {
        return getTextureAtlas("atlas/game.atlas");
    }

    public static TextureAtlas effect() {
        return getTextureAtlas("atlas/effect.atlas");
    }

    ///////////////////////////////////////////////////////////////////////////
    // Atlas - Help
    ///////////////////////////////////////////////////////////////////////////

    public static TextureAtlas help() {
        return getTextureAtlas("atlas/ui.atlas");
    }

    ///////////////////////////////////////////////////////////////////////////
    // Atlas - Store
    ///////////////////////////////////////////////////////////////////////////

    public static TextureAtlas store() {
        return getTextureAtlas("atlas/ui.atlas");
    }

    ///////////////////////////////////////////////////////////////////////////
    // Atlas - Number & Font
    ///////////////////////////////////////////////////////////////////////////

    static TextureAtlas number() {
        return getTextureAtlas("atlas/game.atlas");
    }

    static TextureAtlas font() {
        return getTextureAtlas("atlas/game.atlas");
    }

    ///////////////////////////////////////////////////////////////////////////
    // Background
    ///////////////////////////////////////////////////////////////////////////

    public static Texture newTexture(String fileName) {
        // Creates a texture outside the manager, so it is not in the load queue, not reachable
        // through the getters and must be disposed by its caller.
        Texture texture = new Texture(fileName);
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return texture;
    }

    /**
     * Variant with an explicit pixel format and no mipmaps; Backgrounds uses it with RGB565 for
     * its large images.
     */
    public static Texture newTexture(String fileName, Pixmap.Format format) {
        // Do NOT call Assets.loadTexture()
        Texture texture = new Texture(Gdx.files.internal(fileName), format, false);
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return texture;
    }

    ///////////////////////////////////////////////////////////////////////////
    // End of Assets class
    ///////////////////////////////////////////////////////////////////////////
}
