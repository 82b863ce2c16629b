/*
 * Plays a frame animation at a fixed point and angle for a set time, then takes itself off the
 * stage and goes back to its pool. The static create call obtains a pooled instance, fills in
 * animation, duration, position and rotation, and adds it to the stage's EFFECT layer. After that,
 * act advances a private clock each frame and draw picks the key frame for the elapsed time.
 */
package com.sellelia.jewels.scenes.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.scenes.GameStage;

public class AnimationEffect extends Actor implements Pool.Poolable {
    private Animation<TextureRegion> animation;
    private float time;
    private float duration;

    /**
     * Duration is set on every call because reset clears only the clock and the animation, so a
     * reused instance would otherwise keep the previous duration.
     */
    public static void create(Animation animation, float duration, float x, float y, float rotation) {
        AnimationEffect effect = Pools.obtain(AnimationEffect.class);
        effect.setAnimation(animation);
        effect.setDuration(duration);
        effect.setX(x);
        effect.setY(y);
        effect.setRotation(rotation);
        GameStage.get().addEffect(effect, GameStage.EFFECT);
    }

    @Override
    public void reset() {
        // The clock restarts at zero so that a reused instance plays from its first frame.
        time = 0;
        animation = null;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        // The actor is detached before it is freed, because freeing runs reset and nulls the
        // animation; a still-attached actor would then reach draw with no animation.
        if ( time > duration ) {
            remove();
            Pools.free(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        GraphicsUtils.drawCentered(batch, animation.getKeyFrame(time), getX(), getY(), getRotation());
    }
}
