/*
 * Shows a vertical scrolling column of actors inside a fixed viewport: each added child goes into
 * an inner group whose y position is the scroll position, while this group clips drawing to its
 * own bounds and ignores touches outside them. A drag listener moves the inner group with the
 * pointer, clamped between top and bottom alignment, and records recent motion. On release it
 * passes a speed to an animator, advanced from act, that eases the content onward for 0.4 s. A new
 * touch pauses that motion.
 */
package com.sellelia.jewels.scenes.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.SnapshotArray;

public class ScrollList extends Group {
	/**
	 * Holds the scrolled children; its y sets the scroll position and its height, set by
	 * setListHeight, is the content height.
	 */
	private final Group list = new Group();
	/**
	 * Shared with the inner list as its culling area and reset on each draw to the band currently
	 * visible.
	 */
	private final Rectangle cullingArea = new Rectangle();
	private Rectangle scissor;
	private boolean clip = true;
	private final Dragger dragger = new Dragger();
	private final Animator animator = new Animator();
	
	public ScrollList() {
		list.setCullingArea(cullingArea);
		super.addActor(list);
		super.addListener(dragger);
	}
	public boolean isClip() {
		return clip;
	}
	public void setClip(boolean clip) {
		this.clip = clip;
	}
	public boolean isDragging() {
		return dragger.isDragging();
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		animator.update(delta);
	}
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Children scrolled out of view still lie inside the inner group, so hits are first
		// limited to this actor's own bounds.
		if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight())
			return super.hit(x, y, touchable);
		else
			return null;
	}
	private Rectangle calculateScissors(Matrix4 transform) {
		Rectangle area = Rectangle.tmp;
		area.set(0, 0, getWidth(), getHeight());
		if (scissor == null) scissor = new Rectangle();
		// Rectangle.tmp is a shared scratch rectangle, valid only until its next use; the result
		// goes into the reused scissor field.
		ScissorStack.calculateScissors(getStage().getCamera(), transform, area, scissor);
		return scissor;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		applyTransform(batch, computeTransform());
		
		// In list coordinates: with height 100 and list.y of -200 the visible band is y 200 to
		// 300, and children outside it are culled.
		cullingArea.set(0, -list.getY(), getWidth(), getHeight());
		
		if (clip) {
			// pushScissors returns false for an empty clip area, and then nothing is drawn.
			if (ScissorStack.pushScissors(calculateScissors(batch.getTransformMatrix()))) {
				setTransform(true);
				drawChildren(batch, parentAlpha);
				// Flushing before the pop keeps the batched children clipped.
				batch.flush();
				ScissorStack.popScissors();
			}
		} else {
			setTransform(true);
			drawChildren(batch, parentAlpha);
		}
		
		resetTransform(batch);
	}
	public void setTapSquareSize(float halfTapSquareSize) {
		dragger.setTapSquareSize(halfTapSquareSize);
	}
	public float getTapSquareSize() {
		return dragger.getTapSquareSize();
	}
	
	@Override
	public void setHeight(float height) {
		// Keeps the offset measured from the top, so the content shown at the top stays there
		// after a resize.
		float listY = getListY();
		super.setHeight(height);
		setListY(listY);
	}
	
	/**
	 * libGDX 1.x's setBounds sets the size without setHeight, so the height goes through it here.
	 */
	@Override
	public void setBounds(float x, float y, float width, float height) {
		// Passing the current height leaves it unchanged here, so setHeight can keep the scroll
		// offset.
		super.setBounds(x, y, width, getHeight());
		setHeight(height);
	}
	
	public float getListHeight() {
		return list.getHeight();
	}
	
	public void setListHeight(float height) {
		float listY = getListY();
		list.setHeight(height);
		setListY(listY);
	}
	
	/**
	 * Offset from the top: with height 100 and list height 300, list.y -200 gives 0 (top aligned)
	 * and list.y 0 gives 200 (bottom aligned).
	 */
	private float getListY() {
		return list.getY() + list.getHeight() - getHeight();
	}
	
	private void setListY(float y) {
		list.setY(getHeight() + y - list.getHeight());
	}
	
	/**
	 * This is 0 when the list is shorter than the viewport, so a short list stays top aligned.
	 */
	private float getMaxListY() {
		return Math.max(0, getListHeight() - getHeight());
	}
	
	/**
	 * 0 is the top and 1 the bottom; a max of 200 and progress 0.5 give offset 100. Any running
	 * fling is cancelled so it cannot override the jump.
	 */
	public void setProgress(float progress) {
		setListY(getMaxListY()*progress);
		animator.reset();
	}
	
	private float getLimitedListY(float y) {
		if (y < 0)
			y = 0;
		else {
			float maxY = getMaxListY();
			if (y > maxY) y = maxY;
		}
		return y;
	}
	
	private class Dragger extends DragListener {
		private float startStageY, lastStageY, startListY;
		private int pointer, index, button;
		/**
		 * Ring buffer of the last 8 per-event y steps and their durations in ms, used for the
		 * release speed.
		 */
		private final float deltaY[] = new float[8];
		private final long deltaTime[] = new long[8];
		private long lastTime;
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if (!super.touchDown(event, x, y, pointer, button)) return false;
			animator.stop();
			this.pointer = pointer;
			this.button = button;
			return true;
		}
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			// Only the touch that started the press resumes the animator; a tap without a drag
			// lets a paused fling carry on.
			if (this.pointer != pointer || this.button != button) return;
			animator.resume();
			this.pointer = -1;
			this.button = -1;
		}
		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
			startStageY = event.getStageY();
			startListY = getListY();
			for (int i = 0; i < deltaY.length; ++i) {
				deltaY[i] = 0f;
				deltaTime[i] = 0L;
			}
			index = 0;
			lastStageY = event.getStageY();
			lastTime = System.currentTimeMillis();
		}
		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			float stageY = event.getStageY();
			// Stage y grows upward, so dragging up raises the offset and shows lower content.
			float listY = startListY + (stageY - startStageY);
			listY = getLimitedListY(listY);
			setListY(listY);
			
			deltaY[index] = stageY - lastStageY;
			lastStageY = stageY;
			
			long time = System.currentTimeMillis();
			deltaTime[index] = time - lastTime;
			lastTime = time;
			
			index = (index + 1) % deltaY.length;
		}
		@Override
		public void dragStop(InputEvent event, float x, float y, int pointer) {
			float totalDeltaY = 0f;
			long totalTime = 0L;
			for (int i = 0; i < deltaY.length; ++i) {
				totalDeltaY += deltaY[i];
				totalTime += deltaTime[i];
			}
			// Example: steps summing to 80 px over 200 ms give 400 px/s. With fewer than 8 drag
			// events the unused slots stay zero and add nothing.
			float speed = totalTime == 0 ? 0 : totalDeltaY/(totalTime/1000f); 
			animator.begin(speed);
		}
	}
	private class Animator {
		private final static float duration = .4f;
		private boolean stopped;
		private float start;
		private float distance;
		private float time;
		public void begin(float speed) {
			stopped = false;
			start = getListY();
			// The fling covers a fifth of the speed, so 400 px/s travels 80 px.
			distance = speed/5f;
			time = 0f;
		}
		public void update(float delta) {
			// A zero distance means idle; stop only pauses and keeps the start, distance and
			// elapsed time.
			if (stopped || distance == 0) return;
			time += delta; 
			// The last step lands on start plus distance, clamped, and then clears distance to end
			// the fling.
			if (time >= duration) {
				float y = start + distance;
				y = getLimitedListY(y);
				setListY(y);
				distance = 0f;
			} else {
				float percent = Interpolation.sineOut.apply(time/duration);
				float y = start + distance*percent;
				y = getLimitedListY(y);
				setListY(y);
			}
		}
		public void stop() {
			stopped = true;
		}
		public void resume() {
			stopped = false;
		}
		public void reset() {
			distance = 0;
		}
	}
	
	@Override
	public void addActor(Actor actor) {
		list.addActor(actor);
	}
	@Override
	public void addActorAt(int index, Actor actor) {
		list.addActorAt(index, actor);
	}
	@Override
	public void addActorBefore(Actor actorBefore, Actor actor) {
		list.addActorBefore(actorBefore, actor);
	}
	@Override
	public void addActorAfter(Actor actorAfter, Actor actor) {
		list.addActorAfter(actorAfter, actor);
	}
	@Override
	public boolean removeActor(Actor actor) {
		return list.removeActor(actor);
	}
	@Override
	public void clear() {
		list.clear();
	}
	@Override
	public Actor findActor(String name) {
		return list.findActor(name);
	}
	@Override
	public boolean swapActor(int index1, int index2) {
		return list.swapActor(index1, index2);
	}
	@Override
	public boolean swapActor(Actor first, Actor second) {
		return list.swapActor(first, second);
	}
	@Override
	public SnapshotArray<Actor> getChildren() {
		return list.getChildren();
	}
	
	
}
