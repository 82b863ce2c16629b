/*
 * Draws a full-screen background image that cross-fades when the chosen image changes and darkens
 * by an adjustable mask. Images are loaded directly as textures rather than through the Assets
 * manager; at most two stay in memory, the current one and the one it replaced, so switching back
 * to the previous image only swaps them. draw() picks the image, loads it on change, advances the
 * fade and mask by frame time and then renders, so it is meant to run every frame. dispose() frees
 * both textures, and a later draw() reloads the last image through currentImageBackup.
 */
package com.sellelia.jewels.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.IntMap;
import com.sellelia.jewels.graphics.GraphicsUtils;

// Backgrounds are not loaded through AssetManager. Remember to dispose them
public class Backgrounds {

    /**
     * Ids are keys into filenameMap; Settings, Help, ArcadeMain and Leaderboard share id 5 and so
     * the same image, and None means nothing to draw.
     */
    public static final int
            None = -1,
            MainMenu = 0,
            ArcadePack3 = 2,
            ArcadePack1 = 3,
            ArcadePack2 = 4,
            ArcadePack4 = 8,
            Settings = 5,
            Help = 5,
            ArcadeMain = 5,
            Leaderboard = 5,
            ArcadePack5 = 10;

    /**
     * Cycles classic levels through ids 2 to 5: level 1 gives 2, level 4 gives (3 % 4) + 2 = 5,
     * and level 5 wraps back to 2.
     */
    public static final int Classic(int level) {
        return ((level - 1) % 4) + 2;
    }

    /**
     * Packs outside 1 to 5 return None, which draw() treats as nothing to draw.
     */
    public static final int Arcade(int pack) {
        switch (pack) {
            case 1:
                return ArcadePack1;
            case 2:
                return ArcadePack2;
            case 3:
                return ArcadePack3;
            case 4:
                return ArcadePack4;
            case 5:
                return ArcadePack5;
            default:
                return Backgrounds.None;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // All
    ///////////////////////////////////////////////////////////////////////////

    private static final IntMap<String> filenameMap;

    static {
        filenameMap = new IntMap<String>(16, 0.99f);
        filenameMap.put(MainMenu, "bg/0.jpg");
        filenameMap.put(ArcadePack3, "bg/2.jpg");
        filenameMap.put(ArcadePack1, "bg/3.jpg");
        filenameMap.put(ArcadePack2, "bg/4.jpg");

        filenameMap.put(ArcadePack4, "bg/8.jpg");
        filenameMap.put(ArcadePack5, "bg/10.jpg");
        filenameMap.put(Settings, "bg/5.jpg");
        filenameMap.put(Help, "bg/5.jpg");
        filenameMap.put(ArcadeMain, "bg/5.jpg");
        filenameMap.put(Leaderboard, "bg/5.jpg");

        // index of currently using image
        currentImage = None;
        previousImage = None;
        currentImageBackup = None;
    }

    // for drawing
    private static TextureRegion
            currentTexture,
            previousTexture;

    private static int
            currentImage,
            previousImage;

    // when currentImage is None (e.g. after dispose()), the last loaded image is drawn
    private static int currentImageBackup;

    ///////////////////////////////////////////////////////////////////////////
    // Drawing Management
    ///////////////////////////////////////////////////////////////////////////

    // extra width and height. A background image is larger than viewport
    private static final float e = 10;

    public static void draw(Batch batch, float mask) {
        // After dispose() currentImage is None, so the last loaded image is drawn again, which
        // reloads its texture.
        if (currentImage == None && currentImageBackup != None) {
            Backgrounds.draw(batch, currentImageBackup, mask);
        } else {
            Backgrounds.draw(batch, currentImage, mask);
        }
    }

    public static void draw(Batch batch, int image, float mask) {
        if (image != None) {
            // Order matters: load and reset the fade first, then advance fade and mask by this
            // frame's time, then draw with the updated values.
            prepareImage(image);

            updateGradient();

            updateMask(mask);

            drawImage(batch);
        }
    }

    private static void prepareImage(int image) {
        assert image != None;

        // A new image restarts the fade from 0.2 rather than 0, so it is partly visible at once:
        // sineOut(0.2) is about 0.31.
        if (image != currentImage) {
            load(image);
            beginGradient();
        }
    }

    private static void drawImage(Batch batch) {
        GraphicsUtils.pushColor(batch);

        // set mask color
        float mask = getMask();
        // The mask darkens by tinting RGB: a mask of 0.7 gives a tint of 0.3 at full alpha.
        float m = 1 - mask;
        batch.setColor(m, m, m, 1);

        // mix 2 textures
        float diff = getGradient();
        // While fading, the old image is drawn opaque underneath and the new one on top with alpha
        // diff; with no previous texture the new image is drawn opaque.
        if (diff < 1.0f && previousTexture != null) {
            batch.draw(previousTexture, -e, -e); // Shift to corner
            batch.setColor(m, m, m, diff);
        }
        // Drawing at (-10, -10) with a 500 by 820 region leaves a 10-pixel margin on every side of
        // the 480 by 800 viewport.
        batch.draw(currentTexture, -e, -e); // Shift to corner

        GraphicsUtils.popColor(batch);
    }

    public static void load(int image) {
        if (image != currentImage && image != None) {
            // Returning to the previous image swaps the two slots without disposing or reloading
            // anything.
            if (image == previousImage) {
                // swap current and previous
                previousImage = currentImage;
                currentImage = image;

                TextureRegion temp = previousTexture;
                previousTexture = currentTexture;
                currentTexture = temp;
            } else {
                // dispose old & create new
                disposeTexture(previousTexture);

                // The old previous texture was freed above; the current one becomes previous so it
                // can still show beneath the fade.
                previousImage = currentImage;
                previousTexture = currentTexture;
                currentImage = image;
                // RGB565 uses 16 bits per pixel, half of RGBA8888, and the 820 height is the 800
                // viewport plus e above and below.
                currentTexture = new TextureRegion(Assets.newTexture(filenameMap.get(image), Pixmap.Format.RGB565), 500, 820); // width 500 instead of 480
            }

            // update backup
            currentImageBackup = currentImage;
        }
    }

    private static void disposeTexture(TextureRegion textureRegion) {
        if (textureRegion != null) {
            textureRegion.getTexture().dispose();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Effects
    ///////////////////////////////////////////////////////////////////////////

    // gradient change
    private static float gradient;

    private static void beginGradient() {
        gradient = 0.2f;
    }

    private static void updateGradient() {
        if (gradient < 1.0f) {
            // At 1 per second from the starting 0.2, the fade reaches 1.0 after 0.8 seconds; the
            // clamp stops it overshooting.
            gradient += Gdx.graphics.getDeltaTime() * 1.0f; // fade in time: 0.8 second
            if (gradient > 1.0f) {
                gradient = 1.0f;
            }
        }
    }

    private static float getGradient() {
        return (gradient < 1.0f) ? Interpolation.sineOut.apply(gradient) : 1.0f;
    }

    // mask (black) change

    private static float lastMask;

    /**
     * Sets the mask at once, skipping the gradual change done in updateMask().
     */
    public static void initMask(float mask) {
        lastMask = mask;
    }

    private static void updateMask(float mask) { // Delay-Change method
        if (lastMask != mask) {
            // Moves toward the target at 1.25 per second and clamps at it: going from 0 to 0.7
            // takes 0.56 seconds.
            if (lastMask < mask) {
                lastMask += Gdx.graphics.getDeltaTime() * 1.25f; // change time: 0.8 second
                if (lastMask > mask) {
                    lastMask = mask;
                }
            } else {
                lastMask -= Gdx.graphics.getDeltaTime() * 1.25f;
                if (lastMask < mask) {
                    lastMask = mask;
                }
            }
        }
    }

    private static float getMask() {
        return lastMask;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Disposing
    ///////////////////////////////////////////////////////////////////////////

    public static void disposeOldResources() {
        // Frees only the previous texture, so a later switch back to that image loads it from file
        // again.
        disposeTexture(previousTexture);
        previousImage = None;
        previousTexture = null;
    }

    static void dispose() {
        disposeTexture(previousTexture);
        disposeTexture(currentTexture);

        // Both ids go to None but currentImageBackup is kept, which lets draw(batch, mask) bring
        // the last image back.
        previousImage = None;
        currentImage = None;
        previousTexture = null;
        currentTexture = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // End of Backgrounds
    ///////////////////////////////////////////////////////////////////////////
}
