package com.sellelia.jewels.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.graphics.GraphicsUtils;

/**
 * Four corner brackets marking the selected cell; u == -1 means nothing is selected.
 */
public class Selector extends Actor {
	private static final float cycleTime = 0.6f;
	private static final float maxOffset = 1.5f;
	
	private final Board board;

	private TextureRegion region;
	
	private int u, v;
	
	private float time;

	
	public Selector(Board board) {
		this.board = board;
		
		region = Assets.game().findRegion("selector");
		
		unselect();
	}
	
	public int u() {
		return u;
	}
	
	public int v() {
		return v;
	}
	
	public void select(int u, int v) {
		this.u = u;
		this.v = v;
		
		setX(Cells.centerX(u));
		setY(Cells.centerY(v));
		setVisible(true);
		
		time = 0f;
	}
	
	public void unselect() {
		this.u = -1;
		this.v = -1;
		
		setVisible(false);
	}
	
	public boolean isSelected() {
		return u != -1;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// The selection is dropped as soon as its cell can no longer be moved.
		if(isSelected() && board.hasCell(u, v) && !Board.movable(board.cell(u, v)))
			unselect();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		time += Gdx.graphics.getDeltaTime();
		
		// Corners sit 30 units out on each axis and pulse between 28.5 and 31.5 every 0.6 s.
		float offset = 30f - maxOffset * MathUtils.sinDeg(time / cycleTime * 360f);
		float cx = getX(), cy = getY(); 
		
		// Each corner is turned a further 90 degrees so all brackets face the center.
		GraphicsUtils.drawCentered(batch, region, cx - offset, cy + offset, 0);
		GraphicsUtils.drawCentered(batch, region, cx - offset, cy - offset, 90);
		GraphicsUtils.drawCentered(batch, region, cx + offset, cy - offset, 180);
		GraphicsUtils.drawCentered(batch, region, cx + offset, cy + offset, 270);
	}
	
	public boolean equals(int u, int v) {
		return this.u == u && this.v == v;
	}

}
