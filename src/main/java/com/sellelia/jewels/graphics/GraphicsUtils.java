/*
 * Static drawing helpers for a libGDX Batch. A shared stack saves and restores the batch color as
 * packed floats, and the deprecated mask methods darken the screen. The remaining methods draw a
 * TextureRegion either centered on a point or placed relative to an Actor. The actor-based draw
 * overloads offset the region from the actor's position but pivot scaling and rotation on the
 * actor's origin, so the region turns and scales with the actor. Each popColor must follow a
 * matching pushColor, because the stack is static and shared by every batch.
 */
package com.sellelia.jewels.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;
import com.sellelia.jewels.assets.Assets;

public class GraphicsUtils {

  /**
   * Packed RGBA colors in last-in, first-out order; this one static stack serves every batch and
   * caller, so pushes and pops must nest.
   */
  private static final FloatArray colorStack = new FloatArray();

  public static void pushColor(Batch batch) {
    // toFloatBits packs the four channels into one float, so saving a color stores no Color
    // object.
    colorStack.add(batch.getColor().toFloatBits());
  }

  public static void popColor(Batch batch) {
    // Restores the most recently pushed color and removes it from the stack.
    batch.setPackedColor(colorStack.pop());
  }

  /**
   * Darkens the whole 480x800 screen with a translucent black rectangle.
   */
  @Deprecated
  public static void mask(ShapeRenderer shapeRenderer, float opacity) {
    // Blending must be on for the rectangle's alpha to let the scene show through; it is turned
    // off again after end().
    Gdx.gl.glEnable(GL20.GL_BLEND);
    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    shapeRenderer.begin(ShapeType.Filled);
    shapeRenderer.setColor(0, 0, 0, opacity);
    shapeRenderer.rect(0, 0, Assets.width, Assets.height);
    shapeRenderer.end();
    Gdx.gl.glDisable(GL20.GL_BLEND);
  }

  @Deprecated
  public static void setMask(Batch batch, float opacity) {
    // Tints the batch grey instead of drawing a rectangle and keeps the current alpha; opacity
    // 0.25 gives grey 0.75, so drawn colors are multiplied by 0.75, and unsetMask's 0 restores
    // white.
    float grey = 1f - opacity;
    Color color = batch.getColor();
    batch.setColor(grey, grey, grey, color.a);
  }

  @Deprecated
  public static void unsetMask(Batch batch) {
    setMask(batch, 0f);
  }

  public static void drawCentered(Batch batch, TextureRegion region, float centerX, float centerY) {
    drawCentered(batch, region, centerX, centerY, 0f);
  }

  public static void drawCentered(Batch batch, TextureRegion region, float centerX, float centerY, float degrees) {
    // Math.abs is used because a flipped region reports a negative width or height; the drawn size
    // is the region's pixel size.
    int w = Math.abs(region.getRegionWidth());
    int h = Math.abs(region.getRegionHeight());
    drawCentered(batch, region, centerX, centerY, w, h, degrees);
  }

  public static void drawCentered(Batch batch, TextureRegion region, float centerX, float centerY, float w, float h, float degrees) {
    // Only a nonzero rotation needs the longer overload, whose origin (w/2, h/2) makes the region
    // spin about its center; a 64x32 region centered at (100,100) is drawn from (68,84).
    if (degrees == 0f) {
      batch.draw(region, centerX - w / 2f, centerY - h / 2f, w, h);
    } else {
      batch.draw(region, centerX - w / 2f, centerY - h / 2f, w / 2f, h / 2f, w, h, 1f, 1f, degrees);
    }
  }

  public static void draw(Batch batch, Actor actor, TextureRegion region) {
    draw(batch, actor, region, 0f, 0f);
  }

  public static void draw(Batch batch, Actor actor, TextureRegion region, float x, float y) {
    int w = Math.abs(region.getRegionWidth());
    int h = Math.abs(region.getRegionHeight());
    draw(batch, actor, region, x, y, w, h);
  }

  /**
   * The origin passed is the actor's origin minus the offset, so the pivot lands on the actor's
   * origin; with origin (20,20) and offset (5,5) the region pivots at its own (15,15).
   */
  public static void draw(Batch batch, Actor actor, TextureRegion region, float x, float y, float width, float height) {
    float scaleX = actor.getScaleX();
    float scaleY = actor.getScaleY();
    float rotation = actor.getRotation();
    // Fast path: without scale or rotation the plain positioned draw gives the same result.
    if (scaleX == 1f && scaleY == 1f && rotation == 0f) {
      batch.draw(region, actor.getX() + x, actor.getY() + y, width, height);
    } else {
      batch.draw(region, actor.getX() + x, actor.getY() + y, actor.getOriginX() - x, actor.getOriginY() - y, width, height, scaleX, scaleY, rotation);
    }
  }

  /**
   * The extra rotation is added to the actor's rotation, while the actor's scale is kept.
   */
  public static void draw(Batch batch, Actor actor, TextureRegion region, float x, float y, float width, float height, float rotation) {
    batch.draw(region, actor.getX() + x, actor.getY() + y, actor.getOriginX() - x, actor.getOriginY() - y, width, height, actor.getScaleX(), actor.getScaleY(), actor.getRotation() + rotation);
  }

  public static void draw(Batch batch, Actor actor, TextureRegion region, float x, float y, float width, float height, float scale, float rotation) {
    draw(batch, actor, region, x, y, width, height, scale, scale, rotation);
  }

  /**
   * The extra scales multiply the actor's scales, and the extra rotation is added to the actor's
   * rotation.
   */
  public static void draw(Batch batch, Actor actor, TextureRegion region, float x, float y, float width, float height, float scaleX, float scaleY, float rotation) {
    batch.draw(region, actor.getX() + x, actor.getY() + y, actor.getOriginX() - x, actor.getOriginY() - y, width, height, actor.getScaleX() * scaleX, actor.getScaleY() * scaleY, actor.getRotation() + rotation);
  }

}
