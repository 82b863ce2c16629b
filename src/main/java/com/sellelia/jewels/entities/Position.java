package com.sellelia.jewels.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.states.ArcadeState;

/**
 * Pulsing drop markers shown only in arcade mode when the goal is Object.
 */
public class Position extends Actor {
	private static final float cycleTime = 1.5f;
	private static final float maxOffset = 2f;
	
	private final Cells cells;
	
	private float time;
	
	public TextureRegion region;

	
	public Position(Cells cells) {
		this.cells = cells;
		
		region = Assets.game().findRegion("fall_position");
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(Jewels.state.isArcadeMode() && ArcadeState.type.goal == Rules.Arcade.GoalType.Object) {
			time += Gdx.graphics.getDeltaTime();
			// Time wraps so the sine angle stays within 0..360 degrees.
			if(time > cycleTime)
				time %= cycleTime;

			// Sits 13 units below the cell's y and bobs between -15 and -11 over 1.5 s.
			float y = -13f + maxOffset * MathUtils.sinDeg(time / cycleTime * 360f);
			
			GraphicsUtils.pushColor(batch);
			batch.setColor(1f, 1f, 1f, 0.8f);
			
			// Marker below the lowest enabled cell of each column.
			for(int u = 0; u < 8; u++) {
				// v counts upward from 0, so the first enabled cell is the lowest one in the
				// column, and the break draws one marker per column.
				for(int v = 0; v < 8; v++) {
					if(cells.cell(u, v).enabled()) {
						GraphicsUtils.drawCentered(batch, region, Cells.centerX(u), Cells.y(v) + y); 
						break;
					}
				}
			}
			
			GraphicsUtils.popColor(batch);
		}
	}

}
