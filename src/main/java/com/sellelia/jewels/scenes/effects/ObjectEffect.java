/*
 * Plays a burst for an object gem: a 60 by 60 image that grows, spins and fades around its centre,
 * then frees itself. create takes a pooled actor and lets init choose the region and restore
 * transform state before queueing the animation. draw renders with the actor's scale, rotation and
 * alpha.
 */
package com.sellelia.jewels.scenes.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.actions.FreeAction;

public class ObjectEffect extends Actor implements Pool.Poolable {
    private TextureRegion region;

    public static void create(int type, float x, float y) {
        ObjectEffect actor = Pools.obtain(ObjectEffect.class);
        actor.init(type, x, y);
        GameStage.get().addEffect(actor, GameStage.OBJECT);
    }

    @Override
    public void reset() {
        region = null;
    }

    private void init(int type, float x, float y) {
        // TYPE_OBJECT1 picks object1 and every other type falls back to object2.
        region = Assets.gem().findRegion(type == Gem.TYPE_OBJECT1 ? "object1" : "object2" );
        setPosition(x, y);
        setSize(60f, 60f);
        // The origin is the centre of the 60 by 60 box, so scaling and rotation pivot there. The
        // given x and y are the box's lower-left corner, so the burst is centred at (x+30, y+30).
        setOrigin(30f, 30f);
        // A reused actor ends its last run with alpha 0, scale 20 and rotation 144, and reset
        // clears only the region, so these three values are restored here.
        getColor().a = 1f;
        setScale(1.0f);
        setRotation(0f);
        // Alpha holds for 0.4 s and fades over the next 0.4 s. It finishes at 0.8 s together with
        // the growth to 20 times (1200 units across) and the 144 degree turn, and the free action
        // then runs.
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.delay(0.4f, Actions.fadeOut(0.4f)),
                        Actions.scaleTo(20.0f, 20.0f, 0.8f, Interpolation.sineIn),
                        Actions.rotateBy(144f, 0.8f, Interpolation.sine)
                ),
                FreeAction.free()
        ));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float oldColor = batch.getColor().toFloatBits();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The full transform overload is used because the scale and rotation set by the actions
        // would be ignored by a plain position draw.
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setPackedColor(oldColor);
    }
}
