/*
 * Throws a texture fragment with its own velocity and spin, moves it under gravity each frame, and
 * returns it to the pool once it leaves the screen. One create overload picks random speeds and
 * passes them to the other. That overload fills a pooled actor and adds it to the FRAGMENT layer.
 * act then updates position, vertical velocity and rotation in turn, and draw renders the region
 * centred at the actor's position.
 */
package com.sellelia.jewels.scenes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.physics.Physics;
import com.sellelia.jewels.scenes.GameStage;

public class FragmentEffect extends Actor implements Pool.Poolable {
    private TextureRegion region;
    private float vx, vy, vw, radius;

    public static void create(TextureRegion region, float x, float y) {
        // Horizontal speed is spread evenly from -320 to 320. Vertical speed is weighted upward,
        // from -240 to 640, and spin runs from -900 to 900 degrees per second.
        float vx = MathUtils.random(-320, 320);
        float vy = MathUtils.random(-240, 640);
        float vw = MathUtils.random(-900, 900);
        create(region, x, y, vx, vy, vw);
    }

    public static void create(TextureRegion region, float x, float y, float vx, float vy, float vw) {
        FragmentEffect fragment = Pools.obtain(FragmentEffect.class);
        fragment.setX(x);
        fragment.setY(y);
        fragment.setVelocity(vx, vy, vw);
        fragment.setRegion(region);
        GameStage.get().addEffect(fragment, GameStage.FRAGMENT);
    }

    @Override
    public void reset() {
        region = null;
    }

    public void setVelocity(float vx, float vy, float vw) {
        this.vx = vx;
        this.vy = vy;
        this.vw = vw;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        int width = region.getRegionWidth();
        int height = region.getRegionHeight();
        // The full diagonal of the region is used as an off-screen margin. A 60 by 60 piece gives
        // about 84.9, so it is fully out of view at any rotation before it is removed.
        radius = (float)Math.sqrt(width * width + height * height);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The move uses vy from before this step, and vy is only updated on the next line, so
        // swapping these lines would change the path.
        moveBy(Physics.s(vx, delta), Physics.s(vy, Assets.gravity, delta));
        vy = Physics.v(vy, Assets.gravity, delta);
        rotateBy(vw * delta);
        // Only the left, right and bottom edges are tested. A fragment thrown upward stays alive
        // until it falls back below -radius or drifts off a side.
        if ( getX() < -radius || getX() > Assets.width + radius || getY() < -radius ) {
            remove();
            Pools.free(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        GraphicsUtils.drawCentered(batch, region, getX(), getY(), getRotation());
    }
}
