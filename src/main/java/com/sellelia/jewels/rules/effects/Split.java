/*
 * Spawns fragment effects when a gem breaks. A normal gem throws five random fragments from its
 * colour's atlas set, and a hyper gem throws eight from the hyper set. Each fragment appears at a
 * random point 12–48 units inside the gem's bottom-left corner. Fragment lists are looked up on
 * first use and cleared when assets are disposed.
 */
package com.sellelia.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.scenes.effects.FragmentEffect;

import java.util.Arrays;

public class Split {
	
	private static class SplitAssets implements AssetUsage {
		static {
			Assets.registerUsage(new SplitAssets());
		}
		
		// AssetUsage
		private static Array<TextureAtlas.AtlasRegion>[] gemFragments = new Array[7];
		private static Array<TextureAtlas.AtlasRegion> hyperFragment;
		
		public static Array<TextureAtlas.AtlasRegion> getGemFragment(int color) {
			// A null entry means the colour has not been looked up since the last disposal.
			Array<TextureAtlas.AtlasRegion> fragment = gemFragments[color];
			if (fragment==null) {
				fragment = Assets.fragment().findRegions("fragment_"+color);
				gemFragments[color] = fragment;
			}
			return fragment;
		}
		
		public static Array<TextureAtlas.AtlasRegion> getHyperFragment() {
			if (hyperFragment==null) {
				hyperFragment = Assets.fragment().findRegions("hyper_fragment");
			}
			return hyperFragment;
		}
		
		public void disposeAssets() {
			Arrays.fill(gemFragments,null);
			hyperFragment = null;
		}
	}
	
	public static void split(Gem gem) {
		if (gem.type()!=Gem.TYPE_HYPER) {
			split(gem,SplitAssets.getGemFragment(gem.color()),5);
		} else {
			split(gem,SplitAssets.getHyperFragment(),8);
		}
	}
	
	public static void split(Gem gem, Array<? extends TextureRegion> regions, int n) {
		// Runs exactly n times, and not at all when n is zero or negative.
		for (; --n>=0;) {
			// Regions are picked at random with replacement, so the same fragment can appear more
			// than once.
			TextureRegion region = regions.random();
			float x = gem.getX()+MathUtils.random(12f,48f);
			float y = gem.getY()+MathUtils.random(12f,48f);
			FragmentEffect.create(region,x,y);
		}
	}
}
