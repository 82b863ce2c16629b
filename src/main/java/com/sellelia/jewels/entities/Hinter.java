package com.sellelia.jewels.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.graphics.GraphicsUtils;

/**
 * Four arrows around a hinted gem that pulse, fade in, and hide after timeOut seconds.
 */
public class Hinter extends Actor {
	private static final float cycleTime = 0.6f;
	private static final float timeOut = 3f;
	private static final float maxOffset = 3f;
	
	private TextureRegion region;
	
	private float time;
	private Gem gem;
	
	public Hinter() {
		this.region = Assets.game().findRegion("hinter");
		
		setVisible(false);
	}
	
	public void hint(Gem gem) {
		if(gem != null) {
			this.gem = gem;
			
			clearActions();
			setVisible(true);
			// Alpha starts at 0 so fadeIn always runs the full cycleTime, even when re-hinting
			// while visible.
			getColor().a = 0f;
			addAction(Actions.fadeIn(cycleTime));
			
			time = 0f;
		} else
			unhint();
	}
	
	public void unhint() {
		// Only acts while a gem is held, so calling it every frame from act() queues one fade-out,
		// not many.
		if(gem != null) {
			gem = null;
			
			addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false)));
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Hint is dropped once the gem is matched or leaves its cell.
		if(time >= timeOut || (gem != null && (gem.isMatched() || gem.cell() == null)))
			unhint();
		
		if(gem != null)
			setPosition(gem.getCenterX(), gem.getCenterY());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Time advances in draw rather than act, so it only counts while the hinter is drawn.
		time += Gdx.graphics.getDeltaTime();
		
		// Arrows sit 30 units from the center and swing ±3 over each 0.6 s cycle, from 33 at time
		// 0 to 27 at 0.3 s.
		float offset = 30f + maxOffset * MathUtils.cosDeg(time / cycleTime * 360f);
		float cx = getX(), cy = getY();
		
		GraphicsUtils.pushColor(batch);
		
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		GraphicsUtils.drawCentered(batch, region, cx, cy + offset, 0f); 
		GraphicsUtils.drawCentered(batch, region, cx, cy - offset, 180f);
		GraphicsUtils.drawCentered(batch, region, cx - offset, cy, 90f);
		GraphicsUtils.drawCentered(batch, region, cx + offset, cy, 270f);
		
		GraphicsUtils.popColor(batch);
	}

}
