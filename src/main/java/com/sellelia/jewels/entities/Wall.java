package com.sellelia.jewels.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.rules.Rules;

import java.util.Arrays;

/**
 * Walls between cells: vertical[u][v] lies between columns u and u+1, horizontal[u][v] between
 * rows v and v+1.
 */
public class Wall extends Actor {	
	private final boolean[][] vertical;
	private final boolean[][] horizontal;
	
	
	public Wall() {
		vertical = new boolean[7][8];
		horizontal = new boolean[8][7];
	}
	
	public boolean allow(int su, int sv, int du, int dv) {
		// Moves between cells that are not adjacent are never allowed.
		if(!Cells.adjacent(su, sv, du, dv))
			return false;
		
		// Horizontal moves check the vertical wall at the smaller column, vertical moves the
		// horizontal wall at the smaller row.
		return su != du ? !vertical[Math.min(su, du)][sv] : !horizontal[su][Math.min(sv, dv)];
	}
	
	public void init() {
		for(boolean[] arr : vertical)
			Arrays.fill(arr, false);
		
		for(boolean[] arr : horizontal)
			Arrays.fill(arr, false);
	}
	
	public void load(byte[][] data) {
		// The walls of cell (u,v) are its right edge and its top edge, so column 7 and row 7 have
		// none.
		for(int u = 0; u < 7; u++) {
			for(int v = 0; v < 8; v++)
				vertical[u][v] = Rules.Arcade.rightWall(data[u][v]);
		}
		for(int v = 0; v < 7; v++) {
			for(int u = 0; u < 8; u++)
				horizontal[u][v] = Rules.Arcade.aboveWall(data[u][v]);
		}
	}
	
	public void random() {
		for(int u = 0; u < 7; u++) {
			for(int v = 0; v < 8; v++)
				vertical[u][v] = MathUtils.random() < 0.1f;
		}
		for(int v = 0; v < 7; v++) {
			for(int u = 0; u < 8; u++)
				horizontal[u][v] = MathUtils.random() < 0.1f;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Regions load on first draw and again after disposeAssets clears them.
		WallAssets.load();
		
		for(int u = 0; u < 7; u++) {
			for(int v = 0; v < 8; v++)
				if(vertical[u][v])
					batch.draw(WallAssets.wall_v, Cells.x(u + 1) - 5, Cells.y(v) - 7);
		}
		for(int v = 0; v < 7; v++) {
			for(int u = 8; --u >= 0;)
				if(horizontal[u][v])
					batch.draw(WallAssets.wall_h, Cells.x(u) - 7, Cells.y(v + 1) - 5);
		}
	}
	
	
	/**
	 * Loading the class registers it once, so a global asset dispose clears the cached regions.
	 */
	private static class WallAssets implements AssetUsage {
		static {
			Assets.registerUsage(new WallAssets());
		}
		
		public static TextureRegion wall_v, wall_h;
		
		public static void load() {
			if(wall_v == null) {
				TextureAtlas atlas = Assets.cell();
				
				wall_v = atlas.findRegion("wall_v");
				wall_h = atlas.findRegion("wall_h");
			}
		}
		
		@Override
		public void disposeAssets() {
			if(wall_v != null) {
				wall_v = null;
				wall_h = null;
			}
		}
	}


}
