/*
 * Covers the screen with a mask except inside chosen rectangles. setVisibleRects() splits the full
 * screen into non-overlapping pieces that avoid each visible rectangle, and draw() masks each
 * piece.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.assets.Assets;

/**
 * 指定的<code>Rectangle</code>区域透明、其余区域遮盖的蒙板
 */
public class AdvancedMask extends Mask {
	
	private Array<Rectangle> maskRects = new Array<Rectangle>(false, 16);

	public AdvancedMask() {
	}
	
	public AdvancedMask(float opacity) {
		super(opacity);
	}

	public void setVisibleRects(Rectangle[] rects) {
		maskRects.clear();
		maskRects.add(new Rectangle(0, 0, Assets.width, Assets.height));
		Array<Rectangle> add = new Array<Rectangle>();
		for (Rectangle visible : rects) {
			// Only pieces that existed before this visible rectangle are scanned; new pieces wait
			// in add until the scan ends.
			int n = maskRects.size;
			for (int i = 0; i < n; i++) {
				Rectangle overlaped = maskRects.get(i);
				
				float p1x = overlaped.x;
				float p1y = overlaped.y;
				float w1 = overlaped.width;
				float h1 = overlaped.height;
				float p2x = p1x + w1;
				float p2y = p1y + h1;
				
				float p3x = visible.x;
				float p3y = visible.y;
				float w2 = visible.width;
				float h2 = visible.height;
				float p4x = p3x + w2;
				float p4y = p3y + h2;
				
				// Strict comparisons mean rectangles that only touch at an edge do not count as
				// overlapping.
				if (p1x < p4x && p3x < p2x && p1y < p4y && p3y < p2y) {
					// The array is unordered, so removeIndex moves the last piece into slot i;
					// stepping i back re-tests that piece and lowering n keeps the bound at the
					// shrunk size.
					maskRects.removeIndex(i);
					i--;
					n--;
					
					/*
					 (p1x,p1y)--------------(p2x,p2y)
					 |                              |
					 |   (p3x,p3y)--------------(p4x,p4y)
					 |   |                          |
					 |   |   overlap                |
					 |   |                          |
					 |   (p6x,p6y)--------------(p5x,p5y)
					 |                              |
					 (p7x,p7y)--------------(p8x,p8y)
					 */
					
					float x = p3x, y = p3y, w = w2, h = h2;
					// These steps clip the visible rectangle to its intersection (x, y, w, h) with
					// the piece, which is then cut out.
					if (x < p1x) {
						x = p1x;
						w = p4x - x;
					}
					if (p4x > p2x) {
						w = p2x - x;
					}
					if (y < p1y) {
						y = p1y;
						h = p4y - y;
					}
					if (p4y > p2y) {
						h = p2y - y;
					}
					// Up to four pieces remain: full-width strips below and above, and left and
					// right parts within the intersection's height. For a 100x100 piece at the
					// origin and a 10x10 visible rectangle at (20, 30) they are (0,0,100,30),
					// (0,40,100,60), (0,30,20,10) and (30,30,70,10).
					if (y > p1y) {
						add.add(new Rectangle(p1x, p1y, w1, y - p1y));
					}
					if (y+h < p2y) {
						add.add(new Rectangle(p1x, y + h, w1, p2y - (y + h)));
					}
					if (x > p1x) {
						add.add(new Rectangle(p1x, y, x - p1x, h));
					}
					if (x+w < p2x) {
						add.add(new Rectangle(x + w, y, p2x - (x + w), h));
					}
				}
			}
			maskRects.addAll(add);
			add.clear();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		begin(batch, parentAlpha);
		for (Rectangle r : maskRects) {
			mask(r.x, r.y, r.width, r.height);
		}
		end(batch);
	}

}
