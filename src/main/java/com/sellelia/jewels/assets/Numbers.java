/*
 * Draws and measures number strings the same way as Fonts, using the "_num" regions of the same
 * atlas: digits, a few punctuation marks and '$'. Public draw overloads scale so h matches
 * visualHeight, align using totalWidth, and draw through draw0. init fills the shared map lazily
 * and dispose clears it. Unknown characters are skipped when measuring and logged when drawing.
 */
package com.sellelia.jewels.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.utils.LogUtils;

public class Numbers {
	private static IntMap<Digit> map;

	private static final float height = 30;
	private static final float visualHeight = 29;
	/**
	 * Unscaled typical digit advance, which averageWidth scales to a given height.
	 */
	private static final float averageWidth = 22.85f;

	/**
	 * Zero, so draw0 leaves y unchanged.
	 */
	private static final float offsetY = 0;

	private static final float spaceWidth = 20;

	public enum Align {
		Left, Center, Right;
	}

	public static void draw(Batch batch, CharSequence s, float x, float y, float h) {
		draw(batch, s, x, y, h, Align.Left);
	}
	
	/**
	 * With h = 58 the scale is 2, so "10" (advances 18 + 26 = 44) spans 88 and Center moves x left
	 * by 44.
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
	 * If the text would pass w, scale falls to w / totalWidth and y rises by half the unused
	 * height, centring the shrunken text vertically within h.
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
	 * At h = 29 this returns 22.85, at h = 58 it returns 45.7; no string is measured.
	 */
	public static float averageWidth(float h) {
		return averageWidth / visualHeight * h;
	}

	private static float totalWidth(CharSequence s) {
		init();
		// A float sum, because '9' advances by 23.5.
		float width = 0;
		int L = s.length();
		for (int i = 0; i < L; i++) {
			char c = s.charAt(i);
			if (c == ' ') {
				width += spaceWidth;
			} else {
				Digit ch = map.get(c);
				if (ch != null) {
					width += ch.visualWidth;
				}
			}
		}
		return width;
	}

	private static void draw0(Batch batch, CharSequence s, float x, float y, float scale) {
		init();

		final float spaceWidth = Numbers.spaceWidth * scale;
		final float height = Numbers.height * scale;
		y -= offsetY * scale;

		int L = s.length();
		for (int i = 0; i < L; i++) {
			final char c = s.charAt(i);
			if (c == ' ') {
				x += spaceWidth;
			} else {
				final Digit ch = map.get(c);
				if (ch != null) {
					// The image starts offsetX left of the pen and may be wider than the advance;
					// a negative offsetX places it right of the pen instead.
					batch.draw(ch.texture, x - ch.offsetX * scale, y, ch.width * scale, height);
					x += ch.visualWidth * scale;
				} else {
					LogUtils.error(Numbers.class, "Unexpected digit: " + c);
					Jewels.game.doodle.logEvent("Unexpected digit: " + c);
				}
			}
		}
	}

	private static void init() {
		if (map != null) {
			return;
		}

		map = new IntMap<Digit>(128);

		final TextureAtlas atlas = Assets.number();

		put('0', atlas, "0_num", 28, 26, 1);
		put('1', atlas, "1_num", 21, 18, 1);
		put('2', atlas, "2_num", 24, 22, 1);
		put('3', atlas, "3_num", 25, 23, 1);
		put('4', atlas, "4_num", 26, 24, 1);
		put('5', atlas, "5_num", 25, 22, 1);
		put('6', atlas, "6_num", 25, 23, 1);
		put('7', atlas, "7_num", 24, 22, 1);
		put('8', atlas, "8_num", 26, 25, 1);
		put('9', atlas, "9_num", 25, 23.5f, 1);

		// These marks use negative or zero offsetX, so their images start at or right of the pen.
		put(',', atlas, "comma_num", 11, 12, -1);
		put('.', atlas, "period_num", 12, 12, 0);
		put('-', atlas, "minus_num", 13, 14, -1);
		put(':', atlas, "colon_num", 11, 12, -1);
		put('/', atlas, "slash_num", 14, 11, 2);
		put('$', atlas, "dollar_num", 17, 17, 0);
	}

	private static void put(char ch, TextureAtlas atlas, String region, float width, float visualWidth, float offsetX) {
		final Digit c = new Digit();
		c.texture = atlas.findRegion(region);
		c.width = width;
		c.visualWidth = visualWidth;
		c.offsetX = offsetX;
		map.put(ch, c);
	}

	static void dispose() {
		map = null;
	}

	/**
	 * Same per-glyph metrics as in Fonts: drawn width, pen advance and left shift, all unscaled.
	 */
	private static class Digit {
		TextureRegion texture;
		float width;
		float visualWidth;
		float offsetX;
	}
}
