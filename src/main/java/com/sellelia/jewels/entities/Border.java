/*
 * Draws border pieces wherever an enabled cell meets a disabled one on the 8 by 8 grid, reading
 * only each cell's enabled flag. Three passes walk the vertical edges, the horizontal edges, and
 * then the 9 by 9 corner points, where the four surrounding cells decide the piece. Positions off
 * the grid count as not empty, so an enabled cell on the outer edge gets no border. Texture
 * regions come from the cell atlas on first draw and stay in static fields until disposeAssets
 * clears them.
 */
package com.sellelia.jewels.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;

public class Border extends Actor {
	private final Cells cells;
	
	public Border(Cells cells) {
		this.cells = cells;
	}
	
	private boolean empty(int u, int v) {
		return !cells.cell(u, v).enabled();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// This is the first use of BorderAsserts, which runs its static block and registers it
		// with Assets before the regions are looked up.
		BorderAsserts.load();
		
		// Edge u lies between columns u-1 and u; for example, at u = 3 with cell (2, v) disabled
		// and (3, v) enabled, only leftEmpty is true, so the r piece is drawn.
		for (int u = 0; u <= 8; u++)
			for (int v = 0; v < 8; v++) {
				boolean leftEmpty = u > 0 ? empty(u - 1, v) : false;
				boolean rightEmpty = u < 8 ? empty(u, v) : false;
				if (leftEmpty ^ rightEmpty) {
					if (leftEmpty)
						batch.draw(BorderAsserts.r, Cells.x(u) - 15, Cells.y(v) + 15);
					else
						batch.draw(BorderAsserts.l, Cells.x(u) - 5, Cells.y(v) + 15);
				}
			}
		for (int v = 0; v <= 8; v++)
			for (int u = 0; u < 8; u++) {
				// Higher v is treated as the top, so the edge at v compares cell (u, v) above with
				// (u, v-1) below.
				boolean topEmpty = v < 8 ? empty(u, v) : false;
				boolean bottomEmpty = v > 0 ? empty(u, v - 1) : false;
				if (topEmpty ^ bottomEmpty) {
					if (topEmpty)
						batch.draw(BorderAsserts.b, Cells.x(u) + 15, Cells.y(v) - 5);
					else
						batch.draw(BorderAsserts.t, Cells.x(u) + 15, Cells.y(v) - 15);
				}
			}
		
		for (int u = 0; u <= 8; u++)
			for (int v = 0; v <= 8; v++) {
				// Corner point (u, v) touches cells (u-1, v), (u, v), (u-1, v-1) and (u, v-1),
				// named top-left, top-right, bottom-left and bottom-right.
				boolean tlEmpty = u > 0 && v < 8 ? empty(u - 1, v) : false;
				boolean trEmpty = u < 8 && v < 8 ? empty(u, v) : false;
				boolean blEmpty = u > 0 && v > 0 ? empty(u - 1, v - 1) : false;
				boolean brEmpty = u < 8 && v > 0 ? empty(u, v - 1) : false;
				
				int count = 0;
				if (tlEmpty)
					count++;
				if (trEmpty)
					count++;
				if (blEmpty)
					count++;
				if (brEmpty)
					count++;
				
				// A count of 0 or 4 has no case, so nothing is drawn where all four cells match.
				switch (count) {
					case 1:
						// With one empty cell, the piece named for the opposite corner is drawn;
						// for example, only the top-left empty draws br.
						if (tlEmpty)
							batch.draw(BorderAsserts.br, Cells.x(u) - 15, Cells.y(v) - 5);
						else if (trEmpty)
							batch.draw(BorderAsserts.bl, Cells.x(u) - 5, Cells.y(v) - 5);
						else if (blEmpty)
							batch.draw(BorderAsserts.tr, Cells.x(u) - 15, Cells.y(v) - 15);
						else
							batch.draw(BorderAsserts.tl, Cells.x(u) - 5, Cells.y(v) - 15);
						break;
					case 2:
						// Two empty cells on one side draw a straight piece, while a diagonal pair
						// draws two corner pieces at the same point.
						if (tlEmpty) {
							if (trEmpty) {
								batch.draw(BorderAsserts.b, Cells.x(u) - 15, Cells.y(v) - 5);
							} else if (blEmpty) {
								batch.draw(BorderAsserts.r, Cells.x(u) - 15, Cells.y(v) - 15);
							} else {
								batch.draw(BorderAsserts.br, Cells.x(u) - 15, Cells.y(v) - 5);
								batch.draw(BorderAsserts.tl, Cells.x(u) - 5, Cells.y(v) - 15);
							}
						} else if (trEmpty) {
							if (blEmpty) {
								batch.draw(BorderAsserts.bl, Cells.x(u) - 5, Cells.y(v) - 5);
								batch.draw(BorderAsserts.tr, Cells.x(u) - 15, Cells.y(v) - 15);
							} else {
								batch.draw(BorderAsserts.l, Cells.x(u) - 5, Cells.y(v) - 15);
							}
						} else {
							batch.draw(BorderAsserts.t, Cells.x(u) - 15, Cells.y(v) - 15);
						}
						break;
					case 3:
						// With three empty cells, the out piece is named after the one cell that
						// is still enabled.
						if (!tlEmpty)
							batch.draw(BorderAsserts.out_tl, Cells.x(u) - 15, Cells.y(v) - 15);
						else if (!trEmpty)
							batch.draw(BorderAsserts.out_tr, Cells.x(u) - 15, Cells.y(v) - 15);
						else if (!blEmpty)
							batch.draw(BorderAsserts.out_bl, Cells.x(u) - 15, Cells.y(v) - 15);
						else
							batch.draw(BorderAsserts.out_br, Cells.x(u) - 15, Cells.y(v) - 15);
						break;
				}
			}
	}
	
	private static class BorderAsserts implements AssetUsage {
		static {
			Assets.registerUsage(new BorderAsserts());
		}
		
		public static TextureRegion t;
		public static TextureRegion b;
		public static TextureRegion l;
		public static TextureRegion r;
		public static TextureRegion tl;
		public static TextureRegion tr;
		public static TextureRegion bl;
		public static TextureRegion br;
		public static TextureRegion out_tl;
		public static TextureRegion out_tr;
		public static TextureRegion out_bl;
		public static TextureRegion out_br;
		
		public static void load() {
			// t works as the loaded flag, so lookups happen once until disposeAssets sets the
			// fields back to null, after which the next draw looks them up again.
			if (t == null) {
				TextureAtlas atlas = Assets.cell();
				t = atlas.findRegion("border_t");
				b = atlas.findRegion("border_b");
				l = atlas.findRegion("border_l");
				r = atlas.findRegion("border_r");
				tl = atlas.findRegion("border_tl");
				tr = atlas.findRegion("border_tr");
				bl = atlas.findRegion("border_bl");
				br = atlas.findRegion("border_br");
				out_tl = atlas.findRegion("border_out_tl");
				out_tr = atlas.findRegion("border_out_tr");
				out_bl = atlas.findRegion("border_out_bl");
				out_br = atlas.findRegion("border_out_br");
			}
		}
		
		@Override
		public void disposeAssets() {
			if (t != null) {
				t = null;
				b = null;
				l = null;
				r = null;
				tl = null;
				tr = null;
				bl = null;
				br = null;
				out_tl = null;
				out_tr = null;
				out_bl = null;
				out_br = null;
			}
		}
	}
}
