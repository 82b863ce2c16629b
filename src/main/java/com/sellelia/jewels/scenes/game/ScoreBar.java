/*
 * Draws a score panel: a background, the current level, and a score that counts toward the game
 * state's score instead of jumping to it. Each act compares the state's score with the last value
 * seen. On a change it restarts the inner Slider from the number now on screen, and draw reads the
 * Slider's value. Call start when a game begins so the counter snaps to the current score without
 * animating.
 */
package com.sellelia.jewels.scenes.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Numbers;

public class ScoreBar extends Actor {

	private static final int bgWidth     = 280;
	private static final int bgWidthArcade = 197;
	private static final int bgHeight    = 74;

	private       TextureRegion  bg;
	private final Slider         slider  = new Slider();
	/**
	 * Last score read from the game state; the Slider is given a new target only when the state
	 * differs from this.
	 */
	private       int            expectedScore;

	public ScoreBar(boolean isArcade) {
		TextureAtlas atlas = Assets.game();
		if(isArcade){
			bg = atlas.findRegion("arcade_score");
			setSize(bgWidthArcade, bgHeight);
		}else {
			bg = atlas.findRegion("score");
			setSize(bgWidth, bgHeight);
		}
		setTouchable(Touchable.disabled);
	}

	public ScoreBar() {
		this(false);
	}

	public void start() {
		// This must come before reset, which copies expectedScore into the Slider's start, end and
		// value.
		expectedScore = getScore();
		slider.reset();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		int score = getScore();
		if(expectedScore != score) {
			expectedScore = score;
			// setup begins from the value currently shown, so a score change during an animation
			// continues from there instead of jumping back.
			slider.setup(expectedScore);
		}
		slider.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The packed batch color is saved so the tint set below does not carry over into later
		// draws.
		float oldColor = batch.getColor().toFloatBits();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float x = getX();
		float y = getY();
		batch.draw(bg, x, y, getWidth(), getHeight());
		String text = String.valueOf(getLevel());
		Numbers.draw(batch, text, x + 38f, y + 26f, 42f, 22f, Numbers.Align.Center);
		text = String.valueOf(slider.value);
		// The score is centered on the panel using the font's average digit width, then shifted
		// right by 26 to clear the level area.
		Numbers.draw(batch, text, x + 26f + (getWidth() - text.length() * Numbers.averageWidth(20f)) / 2f, y + 27f, 20f);
		batch.setPackedColor(oldColor);
	}

	private static int getLevel() {
		return Jewels.state.getLevel();
	}

	private static int getScore() {
		return Jewels.state.getScore();
	}

	private class Slider {

		private static final float duration = 0.6f;

		private float time;
		private int   start;
		private int   end;
		public  int   value;

		public void reset() {
			// Shows expectedScore at once, with no animation.
			start = end = value = expectedScore;
			time = 0f;
		}

		public void setup(int end) {
			start = value;
			this.end = end;
			time = 0f;
		}

		public void update(float delta) {
			// A finished or freshly reset slider has value equal to end and does nothing.
			if(value == end)
				return;
			this.time += delta;
			if(this.time >= duration) {
				value = end;
			} else {
				float alpha = Interpolation.sineOut.apply(this.time / duration);
				// sineOut eases out; e.g. start 100, end 300, time 0.3 gives alpha = sin(0.5·π/2)
				// ≈ 0.707, so value = 100 + (int) 141.4 = 241.
				value = start + (int) ((end - start) * alpha);
			}
		}
	}
}
