package com.sellelia.jewels.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.scenes.GameStage;

public class Warning extends Actor {
	private static final float borderHeight = 20f;
	private static final float height = 28f;
	
	private TextureRegion above;
	private TextureRegion below;
	
	
	public Warning() {
		above = Assets.game().findRegion("border_warning_above");
		below = Assets.game().findRegion("border_warning_below");
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		float alpha = GameStage.get().getProgressWarningAlpha();
		// Drawing is skipped entirely while the warning alpha is 0.
		if(alpha != 0) {
			GraphicsUtils.pushColor(batch);
			batch.setColor(1f, 1f, 1f, alpha);
			
			batch.draw(above, 0f, 0f);
			// Borders are drawn at the bottom and top edges of the 480-unit board.
			batch.draw(below, 0f, 452f);
			
			// Arcade mode puts the extra border below the board, other modes put it above at 500.
			if(Jewels.state.isArcadeMode())
				batch.draw(below, 0f, -48f);
			else
				batch.draw(above, 0f, 500f);
			
			GraphicsUtils.popColor(batch);
		}
	}

}
