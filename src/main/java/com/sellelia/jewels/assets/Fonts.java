/*
 * Draws and measures text from per-character images in the atlas returned by Assets.number(),
 * scaled so a requested height equals the glyphs' visual height. Each public draw overload derives
 * a scale, shifts x for alignment using totalWidth, then hands off to draw0, which places glyphs
 * left to right. Both totalWidth and draw0 call init first, which fills the shared static map
 * once; dispose clears it so the next use rebuilds it. Characters missing from the map add no
 * width, and draw0 also logs them.
 */
package com.sellelia.jewels.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.utils.LogUtils;

public class Fonts {
	/**
	 * Lookup from character code to glyph metrics; null until init runs and again after dispose.
	 */
	private static IntMap<Char> map;

	/**
	 * Unscaled height each image is drawn at by draw0, while visualHeight is what the caller's h
	 * is matched to when computing scale.
	 */
	private static final float height = 32;
	private static final float visualHeight = 20;

	/**
	 * Unscaled amount draw0 lowers y by before drawing.
	 */
	private static final float offsetY = 4;

	private static final float spaceWidth = 11;

	public enum Align {
		Left, Center, Right;
	}

	public static void draw(Batch batch, CharSequence s, float x, float y, float h) {
		draw(batch, s, x, y, h, Align.Left);
	}
	
	/**
	 * Scale maps h onto visualHeight: with h = 40 the scale is 2, and "10" (advances 7 + 20 = 27)
	 * spans 54, so Center moves x left by 27 and Right by 54.
	 */
	public static void draw(Batch batch, CharSequence s, float x, float y, float h, Align align) {
		float scale = h / visualHeight;
		switch (align) {
		case Center:
			x -= totalWidth(s) * scale * 0.5f;
			break;
		case Right:
			x -= totalWidth(s) * scale;
			break;
		case Left:
			break;
		}
		draw0(batch, s, x, y, scale);
	}

	/**
	 * Fits the text in a w by h box: if the scaled width would pass w, scale shrinks to w /
	 * totalWidth and y rises by half the unused height. Example: h = 20, w = 13.5, "10" gives
	 * scale 0.5 and y += (20 - 10) / 2 = 5.
	 */
	public static void draw(Batch batch, CharSequence s, float x, float y, float w, float h, Align align) {
		float totalWidth = totalWidth(s);
		float scale = h / visualHeight;
		if (totalWidth * scale > w) {
			scale = w / totalWidth;
			y += (h - scale * visualHeight) / 2;
		}
		switch (align) {
		case Center:
			x -= totalWidth * scale * 0.5f;
			break;
		case Right:
			x -= totalWidth * scale;
			break;
		case Left:
			break;
		}
		draw0(batch, s, x, y, scale);
	}
	
	/**
	 * Uses the same advances as drawing, so "10" at h = 20 measures 27.
	 */
	public static float getWidth(CharSequence s, float h) {
		return totalWidth(s) * h / visualHeight;
	}

	/**
	 * Sums unscaled advances: spaces add spaceWidth, known characters their visualWidth, unknown
	 * ones nothing.
	 */
	private static float totalWidth(CharSequence s) {
		init();
		int width = 0;
		int L = s.length();
		for (int i = 0; i < L; i++) {
			char c = s.charAt(i);
			if (c == ' ') {
				width += spaceWidth;
			} else {
				Char ch = map.get(c);
				if (ch != null) {
					width += ch.visualWidth;
				}
			}
		}
		return width;
	}

	private static void draw0(Batch batch, CharSequence s, float x, float y, float scale) {
		init();

		final float spaceWidth = Fonts.spaceWidth * scale;
		final float height = Fonts.height * scale;
		y -= offsetY * scale;

		int L = s.length();
		for (int i = 0; i < L; i++) {
			final char c = s.charAt(i);
			if (c == ' ') {
				x += spaceWidth;
			} else {
				final Char ch = map.get(c);
				if (ch != null) {
					// Each image starts offsetX left of the pen and is width wide, so it reaches
					// past its visualWidth advance and overlaps its neighbours; its height is the
					// full scaled image height, not h.
					batch.draw(ch.texture, x - ch.offsetX * scale, y, ch.width * scale, height);
					x += ch.visualWidth * scale;
				} else {
					// Unknown characters draw nothing and leave the pen where it is; they are
					// reported both to the log and to Jewels.game.doodle.
					LogUtils.error(Fonts.class, "Unexpected character: " + c);
					Jewels.game.doodle.logEvent("Unexpected character: " + c);
				}
			}
		}
	}

	/**
	 * Builds the map only once; later calls return at once while map is set.
	 */
	private static void init() {
		if (map != null) {
			return;
		}

		map = new IntMap<Char>(128);

		final TextureAtlas atlas = Assets.number();

		put('0', atlas, "0", 30, 20, 5);
		put('1', atlas, "1", 17, 7, 5);
		put('2', atlas, "2", 25, 15, 5);
		put('3', atlas, "3", 26, 16, 5);
		put('4', atlas, "4", 26, 16, 5);
		put('5', atlas, "5", 28, 18, 5);
		put('6', atlas, "6", 29, 19, 5);
		put('7', atlas, "7", 27, 17, 5);
		put('8', atlas, "8", 28, 18, 5);
		put('9', atlas, "9", 28, 18, 5);

		// Upper and lower case letters share one image and the same metrics.
		put('A', atlas, "a", 32, 22, 5);
		put('a', atlas, "a", 32, 22, 5);
		put('B', atlas, "b", 28, 18, 5);
		put('b', atlas, "b", 28, 18, 5);
		put('C', atlas, "c", 28, 18, 5);
		put('c', atlas, "c", 28, 18, 5);
		put('D', atlas, "d", 29, 19, 5);
		put('d', atlas, "d", 29, 19, 5);
		put('E', atlas, "e", 28, 18, 5);
		put('e', atlas, "e", 28, 18, 5);
		put('F', atlas, "f", 27, 17, 5);
		put('f', atlas, "f", 27, 17, 5);
		put('G', atlas, "g", 29, 19, 5);
		put('g', atlas, "g", 29, 19, 5);
		put('H', atlas, "h", 28, 18, 5);
		put('h', atlas, "h", 28, 18, 5);
		put('I', atlas, "i", 18, 8, 5);
		put('i', atlas, "i", 18, 8, 5);
		put('J', atlas, "j", 24, 14, 5);
		put('j', atlas, "j", 24, 14, 5);
		put('K', atlas, "k", 30, 20, 5);
		put('k', atlas, "k", 30, 20, 5);
		put('L', atlas, "l", 27, 17, 5);
		put('l', atlas, "l", 27, 17, 5);
		put('M', atlas, "m", 31, 21, 5);
		put('m', atlas, "m", 31, 21, 5);
		put('N', atlas, "n", 28, 18, 5);
		put('n', atlas, "n", 28, 18, 5);
		put('O', atlas, "o", 32, 22, 5);
		put('o', atlas, "o", 32, 22, 5);
		put('P', atlas, "p", 28, 18, 5);
		put('p', atlas, "p", 28, 18, 5);
		put('Q', atlas, "q", 31, 21, 5);
		put('q', atlas, "q", 31, 21, 5);
		put('R', atlas, "r", 29, 19, 5);
		put('r', atlas, "r", 29, 19, 5);
		put('S', atlas, "s", 24, 14, 5);
		put('s', atlas, "s", 24, 14, 5);
		put('T', atlas, "t", 29, 19, 5);
		put('t', atlas, "t", 29, 19, 5);
		put('U', atlas, "u", 28, 18, 5);
		put('u', atlas, "u", 28, 18, 5);
		put('V', atlas, "v", 32, 22, 5);
		put('v', atlas, "v", 32, 22, 5);
		put('W', atlas, "w", 35, 25, 5);
		put('w', atlas, "w", 35, 25, 5);
		put('X', atlas, "x", 29, 19, 5);
		put('x', atlas, "x", 29, 19, 5);
		put('Y', atlas, "y", 30, 20, 5);
		put('y', atlas, "y", 30, 20, 5);
		put('Z', atlas, "z", 28, 18, 5);
		put('z', atlas, "z", 28, 18, 5);

		put(',', atlas, "comma", 15, 9, 3);
		put('.', atlas, "period", 15, 9, 3);
		put('?', atlas, "question", 24, 18, 3);
		put('!', atlas, "exclamation", 17, 11, 3);
		put(':', atlas, "colon", 15, 9, 3);
		put('"', atlas, "quotation", 20, 14, 3);
	}

	/**
	 * Keys the metrics by char code; a second put for the same char would replace the first.
	 */
	private static void put(char ch, TextureAtlas atlas, String region, float width, float visualWidth, float offsetX) {
		final Char c = new Char();
		c.texture = atlas.findRegion(region);
		c.width = width;
		c.visualWidth = visualWidth;
		c.offsetX = offsetX;
		map.put(ch, c);
	}

	/**
	 * The next draw or measurement re-reads every region from the atlas.
	 */
	static void dispose() {
		map = null;
	}

	/**
	 * Metrics for one glyph in unscaled units: width is the drawn image width, visualWidth the pen
	 * advance, offsetX how far the image starts left of the pen.
	 */
	private static class Char {
		TextureRegion texture;
		float width;
		float visualWidth;
		float offsetX;
	}
}
