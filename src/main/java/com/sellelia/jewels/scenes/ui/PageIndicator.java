/*
 * A row of page dots for a PageRoller, one per page, with the current page drawn with its own
 * region. It reads the count and current index on every draw, so it follows the roller without any
 * events.
 */
package com.sellelia.jewels.scenes.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.sellelia.jewels.assets.Assets;

public class PageIndicator extends Actor {

	private PageRoller    roller;
	private TextureRegion region;
	private TextureRegion region_current;
	private static final int size    = 16;
	private static final int padding = 5;

	public PageIndicator(PageRoller roller) {
		this.roller = roller;
		region = Assets.ui().findRegion("page_indicator");
		region_current = Assets.ui().findRegion("page_indicator_current");
		setTouchable(Touchable.disabled);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		int count = roller.getPageCount();
		int current = roller.getCurrent();
		// Integer arithmetic centers the row on the actor's x; e.g. 5 pages gives 5*16/2 = 40 to
		// the left, then each dot sits at padding + i*16.
		float x = getX() - count * size / 2;
		float y = getY() - (size / 2);
		for(int i = 0; i < count; i++)
			batch.draw(i != current ? region : region_current, x + padding + i * size, y + padding);
	}
}
