/*
 * Full-screen black overlay drawn with the game's shared ShapeRenderer rather than the sprite
 * batch. Its drawn alpha is the actor's color alpha times parentAlpha times opacity. Fades
 * therefore animate the color alpha, while opacity caps how dark the mask gets.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;

public class Mask extends Actor {

    private float opacity;

    public Mask() {
        this(Assets.maskOpacity);
    }

    public Mask(float opacity) {
        this.setOpacity(opacity);
        this.setColor(Color.BLACK);
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void fadeIn(){
        fadeIn(0.5f);
    }

    /**
     * Calls fadeOut with the default 0.5 second duration.
     */
    public void fadeOut(){
        fadeOut(0.5f);
    }

    /**
     * Clears running actions first so a pending fade-out can't hide the mask at its end. Alpha
     * restarts at 0 on every call.
     */
    public void fadeIn(float duration) {
        clearActions();
        setVisible(true);
        getColor().a = 0;
        addAction(Actions.fadeIn(duration));
    }

    public void fadeOut(float duration) {
        clearActions();
        // Hides the actor once the fade ends, so a fully transparent mask isn't drawn at all.
        addAction(Actions.sequence(Actions.fadeOut(duration),Actions.visible(false)));
    }

    @Deprecated
    public void addAction(Action action) {
        super.addAction(action);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch must be ended before the shape renderer starts and begun again afterward.
        // Otherwise actors drawn after the mask would find the batch closed.
        begin(batch, parentAlpha);
        mask(0, 0, Assets.width, Assets.height);
        end(batch);
    }

    protected void begin(Batch batch, float parentAlpha) {
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Standard alpha blending, needed for the translucent fill; end disables it again.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Jewels.game.shapeRenderer.setProjectionMatrix(Jewels.game.camera.combined);
        Jewels.game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        Color color = getColor();
        // For example, color alpha 1, parentAlpha 1 and opacity 0.8 draw black at alpha 0.8. A
        // fade-in halfway to alpha 0.5 gives 0.4.
        Jewels.game.shapeRenderer.setColor(color.r, color.g, color.b, color.a * parentAlpha * opacity);
    }

    /**
     * Protected, so subclasses can fill other rectangles between begin and end; this class covers
     * the whole screen.
     */
    protected void mask(float x, float y, float width, float height) {
        Jewels.game.shapeRenderer.rect(x, y, width, height);
    }

    protected void end(Batch batch) {
        Jewels.game.shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.begin();
    }


}
