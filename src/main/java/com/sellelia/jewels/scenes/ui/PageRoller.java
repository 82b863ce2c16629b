/*
 * A horizontal pager Group. Pages sit side by side, pageWidth apart, with the current page
 * centered in the group and shifted by offset. The Dragger moves offset while dragging, damped
 * past the ends when not looping. On release it may change current by one page and shift offset by
 * a page width so nothing visibly jumps. The Animator then eases offset back to zero in act. draw
 * and hit move each page's x into its slot only for the call, so a page's own x is an extra shift
 * within its slot; with loop on, page indices wrap.
 */
package com.sellelia.jewels.scenes.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;

public class PageRoller extends Group {

	public static final int   DEFAULT_PAGE_HEIGHT = 800;
	public static final int   DEFAULT_PAGE_WIDTH  = 480;
	private final       Animator          animator;
	private final       Dragger           dragger;
	private final       Array<Actor> pages     = new Array<Actor>();
	private             int               pageWidth;
	private             int               pageHeight;
	/**
	 * Half the page width, subtracted so a page's center lines up with the group's center.
	 */
	private             float pageCenter;
	/**
	 * Half the group width, kept current by sizeChanged.
	 */
	private             float center;
	/**
	 * Share of drag motion removed past the first or last page; 0 turns the resistance off.
	 */
	private             float damping  = 0.5f;
	private             boolean           loop;
	private             int               current;
	/** horizontal drag offset of the current page from its resting position */
	private             float offset;
	private             boolean clip;
	/**
	 * Scissor rectangle reused between frames to avoid allocation.
	 */
	private Rectangle scissor;
	/**
	 * Scratch vector for hit-coordinate conversion.
	 */
	private Vector2   point = new Vector2();

	public PageRoller(int pageWidth, int pageHeight, int width, int height) {
		animator = new Animator();
		dragger = new Dragger();
		setSize(width, height);
		setPageSize(pageWidth, pageHeight);
		addListener(dragger);
	}

	public PageRoller(int pageWidth, int pageHeight) {
		this(pageWidth, pageHeight, pageWidth, pageHeight);
	}

	public PageRoller() {
		this(DEFAULT_PAGE_WIDTH, DEFAULT_PAGE_HEIGHT);
	}

	public Actor getPage(int index) {
		return pages.get(index);
	}

	private Actor getPageEx(int index) {
		if(loop) {
			int count = pages.size;
			// Java's % keeps the dividend's sign, so -1 % 5 is -1, which becomes 4 here.
			index %= count;
			if(index < 0)
				index += count;
			return pages.get(index);
		} else {
			// Without loop, slots outside the list have no page, and draw0 skips them.
			if(index < 0 || index >= pages.size)
				return null;
			return pages.get(index);
		}
	}

	public int getPageCount() {
		return pages.size;
	}

	public void addPage(Actor page) {
		// Identity check keeps one list entry per actor; addActor still runs, moving the actor to
		// the end of the group's children.
		if(!pages.contains(page, true))
			pages.add(page);
		addActor(page);
	}

	/**
	 * Actors added directly become children but not pages, so draw0 and hit ignore them.
	 */
	@Deprecated
	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
	}

	public void setPageSize(int pageWidth, int pageHeight) {
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.pageCenter = pageWidth * 0.5f;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	@Override
	protected void sizeChanged() {
		// libGDX 1.x's setSize in the constructor does not route through setWidth, so center
		// follows every size change here.
		center = 0.5f * getWidth();
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public float getDamping() {
		return damping;
	}

	public void setDamping(float damping) {
		this.damping = damping;
	}

	public boolean isClip() {
		return clip;
	}

	public void setClip(boolean clip) {
		this.clip = clip;
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * The index is stored as given; clearing offset shows the page at rest at once.
	 */
	public void setCurrent(int current) {
		this.current = current;
		offset = 0f;
	}

	public boolean isDragging() {
		return dragger.isDragging();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The snap-back animation advances after the children have acted.
		animator.update(delta);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// A disabled roller also hides its pages from hits.
		if(touchable && getTouchable() == Touchable.disabled)
			return null;
		// base is the x of page 0's slot; e.g. width 480, pageWidth 480, current 2 and offset 0
		// give 240 - 240 - 960 = -960, putting page 2 at 0. Hits test pages in list order without
		// wrapping.
		float base = (center + offset) - pageCenter - (pageWidth * current);
		for(int i = 0, count = pages.size; i < count; i++) {
			Actor child = pages.get(i);
			float actorX = child.getX();
			child.setX(actorX + base + pageWidth * i);
			child.parentToLocalCoordinates(point.set(x, y));
			Actor hit = child.hit(point.x, point.y, touchable);
			child.setX(actorX);
			if(hit != null)
				return hit;
		}
		// When no page is hit, the group itself answers only if fully enabled and the point is
		// inside its bounds.
		if(touchable && getTouchable() != Touchable.enabled)
			return null;
		return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
	}

	private Rectangle calculateScissors(Matrix4 sourceTransform) {
		// Rectangle.tmp is shared scratch, used only within this call.
		Rectangle rect = Rectangle.tmp;
		rect.set(0, 0, getWidth(), getHeight());
		if(scissor == null)
			scissor = new Rectangle();
		ScissorStack.calculateScissors(getStage().getCamera(), sourceTransform, rect, scissor);
		return scissor;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The transform is always applied, and only pages reach the batch, through draw0.
		applyTransform(batch, computeTransform());
		if(clip) {
			// pushScissors returns false for an empty area, and then nothing is drawn; the flush
			// before pop renders the clipped sprites while the scissor is still active.
			if(ScissorStack.pushScissors(calculateScissors(batch.getTransformMatrix()))) {
				draw0(batch, parentAlpha);
				batch.flush();
				ScissorStack.popScissors();
			}
		} else
			draw0(batch, parentAlpha);
		resetTransform(batch);
	}

	private void draw0(Batch batch, float parentAlpha) {
		// base is the left edge of the current page's slot; left and right count the slots visible
		// on each side. E.g. width 480, pageWidth 480, offset 100: base 100, left = ceil(100/480)
		// = 1, right = ceil(-100/480) = 0, so the previous and current pages are drawn.
		float base = (center + offset) - pageCenter;
		int left = (int) Math.ceil(base / pageWidth);
		int right = (int) Math.ceil((getWidth() - base - pageWidth) / pageWidth);
		for(int i = -left; i <= right; i++) {
			Actor child = getPageEx(current + i);
			if(child == null)
				continue;
			float actorX = child.getX();
			child.setX(actorX + base + pageWidth * i);
			child.draw(batch, parentAlpha);
			child.setX(actorX);
		}
	}

	public void setTapSquareSize(float distPixels) {
		dragger.setTapSquareSize(distPixels);
	}

	public float getTapSquareSize(float distPixels) {
		return dragger.getTapSquareSize();
	}

	/**
	 * Eases offset to zero over 0.4 s, starting from the value captured by begin; stop freezes it
	 * while a finger holds the pages.
	 */
	private class Animator {

		private boolean      stopped;
		private float        time;
		private float        start;
		private static final float duration = 0.4f;

		public void begin() {
			stopped = false;
			start = offset;
			time = 0;
		}

		public void stop() {
			stopped = true;
		}

		public void update(float delta) {
			// Once offset reaches zero, nothing more happens until the next begin.
			if(stopped || offset == 0f)
				return;
			time += delta;
			if(time >= duration) {
				offset = 0f;
			} else {
				float alpha = Interpolation.sineOut.apply(time / duration);
				// E.g. start 200, time 0.2: alpha = sin(π/4) ≈ 0.707, so offset ≈ 58.6.
				offset = start * (1f - alpha);
			}
		}
	}

	/**
	 * Turns touches into offset changes and page switches, keeping the last 8 drag steps in a ring
	 * buffer to measure fling speed.
	 */
	private class Dragger extends DragListener {

		private long    lastTime;
		private int     index;
		private int     pointer;
		private int     button;
		private float   startStageX;
		private float   startOffset;
		private float   lastStageX;
		private float[] deltaX    = new float[8];
		private long[]  deltaTime = new long[8];

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if(!super.touchDown(event, x, y, pointer, button))
				return false;
			// Stopping the animation lets the finger take the pages where they are.
			animator.stop();
			this.pointer = pointer;
			this.button = button;
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			// super.touchUp has already run dragStop, so any page switch has shifted offset before
			// begin captures it; touch-ups from other pointers are ignored.
			if(this.pointer == pointer && this.button == button) {
				animator.begin();
				this.pointer = -1;
				this.button = -1;
			}
		}

		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
			startStageX = event.getStageX();
			// Offset follows the total finger travel from this start, not the sum of the steps.
			startOffset = offset;
			for(int i = 0; i < deltaX.length; i++) {
				deltaX[i] = 0f;
				deltaTime[i] = 0;
			}
			index = 0;
			lastStageX = event.getStageX();
			lastTime = System.currentTimeMillis();
		}

		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			float stageX = event.getStageX();
			float newOffset = startOffset + (stageX - startStageX);
			// Past the first or last page without looping, motion is slowed by (1 - damping);
			// damping 1 stops it.
			if(!loop && damping != 0f) {
				// maxLeft is the offset at which page 0 sits centered; e.g. current 2 and
				// pageWidth 480 give 960.
				float maxLeft = current * pageWidth;
				float maxRight = (pages.size - 1 - current) * pageWidth;
				// The drag began already past the edge: o is the finger travel at which the damped
				// motion gets back to the edge, and beyond it motion is undamped. E.g. maxLeft 0,
				// startOffset 50, damping 0.5: o = -100; travel -60 gives 20, travel -140 gives
				// -40.
				if(startOffset > maxLeft && damping < 1f) {
					float o = (maxLeft - startOffset) / (1f - damping);
					if(stageX - startStageX > o)
						newOffset = startOffset + (stageX - startStageX) * (1f - damping);
					else
						newOffset = maxLeft + (stageX - startStageX - o);
				} else if(startOffset < -maxRight && damping < 1f) {
					float o = (-maxRight - startOffset) / (1f - damping);
					if(stageX - startStageX < o)
						newOffset = startOffset + (stageX - startStageX) * (1f - damping);
					else
						newOffset = -maxRight + (stageX - startStageX - o);
				} else if(newOffset > maxLeft) {
					// E.g. 100 past the edge with damping 0.5 shows 50 past.
					newOffset = maxLeft + (newOffset - maxLeft) * (1f - damping);
				} else if(newOffset < -maxRight) {
					// Mirror of the case above for the last page.
					newOffset = -maxRight + (newOffset + maxRight) * (1f - damping);
				}
			}
			offset = newOffset;

			// Each slot holds one drag step and its milliseconds; index wraps at 8, so speed
			// covers at most the last 8 steps.
			deltaX[index] = stageX - lastStageX;
			lastStageX = stageX;
			long time = System.currentTimeMillis();
			deltaTime[index] = time - lastTime;
			lastTime = time;
			index = (index + 1) % deltaX.length;
		}

		@Override
		public void dragStop(InputEvent event, float x, float y, int pointer) {
			// A page changes if offset passes half a page, or on a flick of more than 30 units at
			// over 480 units per second in the same direction.
			if(offset > 0) {
				// E.g. pageWidth 480 and offset 250 selects the previous page.
				if(offset > pageWidth * 0.5f)
					prevPage();
				else if(event.getStageX() - startStageX > 30f && speed() > 480f)
					prevPage();
			} else if(offset < 0) {
				if(offset < -pageWidth * 0.5f)
					nextPage();
				else if(event.getStageX() - startStageX < -30f && speed() < -480f)
					nextPage();
			}
		}

		private float speed() {
			float distance = 0f;
			long time = 0;
			for(int i = 0; i < deltaX.length; i++) {
				distance += deltaX[i];
				time += deltaTime[i];
			}
			if(time == 0)
				return 0f;
			// E.g. 120 units over 200 ms gives 120 / 0.2 = 600 units per second.
			return distance / (time / 1000f);
		}

		private void prevPage() {
			if(loop) {
				current--;
				if(current == -1)
					current = pages.size - 1;
				// Offset moves by a page width so the view does not jump; e.g. 300 becomes -180,
				// which the Animator then eases to 0. At the first page without loop, current and
				// offset stay as they are.
				offset -= pageWidth;
			} else if(current > 0) {
				current--;
				offset -= pageWidth;
			}
		}

		private void nextPage() {
			if(loop) {
				current++;
				if(current == pages.size)
					current = 0;
				offset += pageWidth;
			} else if(current < pages.size - 1) {
				current++;
				offset += pageWidth;
			}
		}
	}
}
