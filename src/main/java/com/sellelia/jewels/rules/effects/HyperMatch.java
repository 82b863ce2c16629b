/*
 * Plays the hyper-gem match. trigger queues a pooled HyperMatchAction on the hyper gem's board. On
 * its first act the action scans the 8x8 board for free target gems: any non-hyper gem when the
 * source is also hyper, otherwise gems of the source's colour. It marks each target matched and
 * sends a Curve of particles from the hyper gem's centre to it along a random Bezier. Input stays
 * disabled and the board masked from init until the curves group is empty, meaning every Curve has
 * removed itself.
 */
package com.sellelia.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.entities.Board;
import com.sellelia.jewels.entities.Cells;
import com.sellelia.jewels.entities.Gem;
import com.sellelia.jewels.math.Bezier;
import com.sellelia.jewels.rules.score.Score;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.actions.PlaySoundAction;

class HyperMatch {
	
	// Curve
	private static class Particle {
		public int type;
		public float x;
		public float y;
		/**
		 * Negative age delays a particle: draw skips it until age reaches zero, and act frees it
		 * once age reaches life.
		 */
		public float age;
		public float life;
	}
	
	/**
	 * Every curve starts at the origin and ends on the positive x axis, so it only has to be
	 * scaled and rotated to reach any target.
	 */
	private static Bezier[] beziers = {
		Bezier.quadratic(0,0,35.32f,64.17f,83.49f,0),
		Bezier.quadratic(0,0,52.26f,9.71f,121.04f,0),
		Bezier.quadratic(0,0,84.53f,-132.21f,267.88f,0),
		Bezier.cubic(0,0,135,129,187.31f,-135.46f,325,0),
		Bezier.cubic(0,0,199.86f,-52.03f,217.12f,73.39f,332.21f,0),
		Bezier.cubic(0,0,186.71f,-195.04f,202.98f,234.66f,429.28f,0)
	};
	
	/**
	 * Each entry equals the end x of the Bezier at the same index, not its arc length. For
	 * example, 240 units divided by 267.88 puts the scaled end of curve 2 exactly 240 units away.
	 * Both arrays must keep the same length and order.
	 */
	private static float[] lengths = {83.49f,121.04f,267.88f,325,332.21f,429.28f};
	
	private static class Curve extends Actor implements Pool.Poolable {
		
		Array<Particle> particles = new Array<Particle>(false,128,Particle.class);
		private float duration;
		private Bezier bezier;
		private TextureRegion region0;
		private TextureRegion region1;
		private float rotation;
		private float scale;
		private float time;
		
		// Pool.Poolable
		@Override
		public void reset() {
			int n = particles.size;
			for (int i=0; i<n; ++i) {
				pool.free(particles.items[i]);
			}
			particles.clear();
			region0 = null;
			region1 = null;
			time = 0;
			count = 0;
		}
		
		/**
		 * Called after each obtain, because reset clears both regions.
		 */
		public void updateAssets() {
			region0 = Assets.effect().findRegion("hyper_particle",0);
			region1 = Assets.effect().findRegion("hyper_particle",1);
		}
		
		// Actor
		@Override
		public void act(float delta) {
			super.act(delta);
			// Life time
			int n = particles.size;
			// The array is unordered, so removeIndex moves the last particle into slot i.
			// Decrementing i and n makes the loop revisit that slot and keeps the bound correct.
			for (int i=0; i<n; ++i) {
				Particle p = particles.items[i];
				p.age += delta;
				if (p.age >= p.life) {
					particles.removeIndex(i); pool.free(p);
					--i; --n;
				}
			}
			// Add
			if (time <= duration) {
				time += delta;
			}
			if (time <= duration) {
				addParticles();
			} else if (particles.size <= 0) {
				remove();
				Pools.free(this);
			}
		}
		
		private int count;
		
		private void addParticles() {
			// Spawns 350 particles per second of elapsed time. At time 0.1 with 30 already
			// spawned, expectCount is 35, so five particles are added this frame, all around the
			// same curve point.
			int expectCount = (int)(time*350);
			if (count < expectCount) {
				// time/duration runs 0 to 1 along the curve; the unit curve is then scaled and rotated
				// so its end lands on the target gem's center.
				Vector2 p = bezier.apply(time/duration);
				// time/duration runs from 0 to 1 along the curve. Scale and rotation map the
				// curve's end onto the target gem's centre, relative to the actor's position.
				p.scl(scale).rotateDeg(rotation);
				do {
					Particle particle = pool.obtain();
					// Current particle position
					particle.x = p.x+MathUtils.random(-5f,5f);
					particle.y = p.y+MathUtils.random(-5f,5f);
					// Type
					particle.type = MathUtils.random(2)==0?0:1;
					// Life time
					particle.age = -MathUtils.random(0.05f);
					particle.life = 0.2f+MathUtils.random(0.3f);
					// Test for noise
					if (MathUtils.random(100)<2) {
						particle.x += MathUtils.random(-20f,20f);
						particle.y += MathUtils.random(-20f,20f);
						particle.life += MathUtils.random(0.3f,0.5f);
						particle.type = 0;
					}
					particles.add(particle);
				} while (++count < expectCount);
			}
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			float x = getX();
			float y = getY();
			int n = particles.size;
			for (int i=0; i<n; ++i) {
				Particle particle = particles.items[i];
				if (particle.age>=0) {
					if (particle.type==0) {
						// Particle coordinates are relative to the actor, which sits at the hyper
						// gem's centre. The 36x36 sprite is centred by the -18 offset and the 4x4
						// one by -2.
						batch.draw(region0,particle.x+x-18,particle.y+y-18,36,36);
					} else {
						batch.draw(region1,particle.x+x-2,particle.y+y-2,4,4);
					}
				}
			}
		}
	}
	
	// Pool
	private static Pool<Particle> pool = new Pool<Particle>(1024) {
		@Override
		protected Particle newObject() {
			return new Particle();
		}
	};
	
	// HyperMatchAction
	private static class HyperMatchAction extends Action {

		private Board board;
		private Gem hyper;
		private Gem source;
		private boolean triggerOnSwap;
		private boolean began;
		private boolean completed;
		/**
		 * Holds one Curve per target gem. When it has no children, the effect is over.
		 */
		private Group curves = new Group();
		private int inputToken;
		private int maskToken;
		private float x;
		private float y;
		
		/**
		 * triggerOnSwap, x and y are not cleared because init and begin always overwrite them.
		 */
		@Override
		public void reset() {
			super.reset();
			board = null;
			hyper = null;
			source = null;
			began = false;
			completed = false;
			inputToken = 0;
			maskToken = 0;
			curves.clear();
			curves.setPosition(0f,0f);
		}

		/**
		 * addRef keeps both gems alive until complete releases them. A gem already matched
		 * elsewhere is not split or flipped a second time. A non-hyper source gets trigger with a
		 * 0.3 s delay and the hyper gem.
		 */
		public void init(Gem hyper, Gem source, boolean triggerOnSwap) {
			this.board = hyper.board();
			assert(board!=null);
			this.hyper = hyper;
			this.source = source;
			this.triggerOnSwap = triggerOnSwap;
			this.hyper.addRef();
			this.source.addRef();
			inputToken = GameStage.get().disableInput();
			maskToken = board.mask();
			// Mark as triggered
			hyper.front();
			if (!hyper.isMatched()) {
				hyper.setMatched(true);
				hyper.split(0.3f,0);
				flip(hyper,1);
			}
			if (!source.isMatched()) {
				source.front();
				source.setMatched(true);
				source.split(0.3f,0);
				if (source.type()!=Gem.TYPE_HYPER) source.trigger(0.3f,hyper);
				flip(source,1);
			}
		}

		/**
		 * On the frame the curves group empties, complete runs but false is still returned, so the
		 * action finishes on the next act. If begin finds no targets, completion happens in its
		 * very first frame.
		 */
		@Override
		public boolean act(float delta) {
			if (!completed) {
				if (!began) {
					begin();
					began = true;
				}
				if (curves.getChildren().size==0) {
					complete();
					completed = true;
				}
				return false;
			}
			return true;
		}
		
		private void begin() {
			int type = source.type();
			boolean hyperSource = (type==Gem.TYPE_HYPER);
			x = hyper.getCenterX();
			y = hyper.getCenterY();
			float specialDelay = 0;
			float minDuration = 5;
			int color = source.color();
			// Rows are scanned top-down from v = 7, and left to right within a row.
			for (int v=8; --v>=0;) {
				for (int u=0; u<8; ++u) {
					Gem gem = board.cell(u,v).gem();
					if (gem!=null && !gem.isMatched() && !gem.isObject() && (hyperSource?(gem.type()!=Gem.TYPE_HYPER):(gem.color()==color))) {
						// Test for swap
						if (triggerOnSwap) {
							// On a swap-triggered match, a flame source turns matching normal gems
							// into flames. A lightning source turns them into lightning with a
							// random direction.
							if (type==Gem.TYPE_FLAME) {
								if (gem.type()==Gem.TYPE_NORMAL) {
									gem.setType(Gem.TYPE_FLAME);
								}
							} else if (type==Gem.TYPE_LIGHTNING_H||type==Gem.TYPE_LIGHTNING_V) {
								if (gem.type()==Gem.TYPE_NORMAL) {
									gem.setType(MathUtils.randomBoolean()?Gem.TYPE_LIGHTNING_H:Gem.TYPE_LIGHTNING_V);
								}
							}
						}
						// Joins to curve
						float delay = 0;
						// Special gems, including ones just converted, get cumulative delays so
						// their effects fire one after another. Three specials get 0.4, 0.8 and
						// 1.2 s, while normal gems get 0.
						if (gem.type()==Gem.TYPE_FLAME||gem.type()==Gem.TYPE_LIGHTNING_H||gem.type()==Gem.TYPE_LIGHTNING_V) {
							specialDelay += 0.4f;
							delay = specialDelay;
						}
						Curve curve = createCurve(gem,delay);
						curves.addActor(curve);
						// Shortest curve time
						minDuration = Math.min(minDuration,curve.duration);
					}
				}
			}
			// The group is added even when empty. act then completes it straight away.
			GameStage.get().addEffect(curves,GameStage.HYPER);
			// Play sound
			if (curves.getChildren().size>0) {
				// The cracker sound is timed to the first arrival, 0.3 s after the shortest
				// curve's duration. minDuration only keeps its starting 5 when there are no
				// curves, and then no sound plays.
				GameStage.get().addAction(PlaySoundAction.playSound(Audios.EffectCracker,0.3f+minDuration));
			}
		}
		
		private Curve createCurve(Gem gem, float delay) {
			Curve curve = Pools.obtain(Curve.class);
			curve.setPosition(x,y);
			curve.updateAssets();
			float tx = gem.getCenterX();
			float ty = gem.getCenterY();
			float dx = tx-x;
			float dy = ty-y;
			float length = (float)Math.sqrt(dx*dx+dy*dy);
			// MathUtils.random(int) is inclusive, so index ranges over 0..5.
			int index = MathUtils.random(lengths.length-1);
			curve.bezier = beziers[index];
			curve.scale = length/lengths[index];
			curve.rotation = MathUtils.atan2(dy,dx)*MathUtils.radiansToDegrees;
			// Duration grows with the square root of distance: 240 units gives sqrt(240)/60, about
			// 0.26 s.
			curve.duration = (float)(Math.sqrt(length)/60);
			gem.front();
			gem.setMatched(true);
			gem.split(curve.duration+0.3f+delay,Score.bySpecial);
			gem.stay(curve.duration+0.3f+delay);
			flip(gem,curve.duration+0.5f+delay);
			// The gem is triggered when the curve arrives, at duration plus delay. Its split and
			// stay end 0.3 s later, and its cell flips 0.5 s later.
			gem.trigger(curve.duration+delay,hyper);
			return curve;
		}
		
		/**
		 * Undoes everything init acquired: references, board mask and input lock.
		 */
		private void complete() {
			curves.remove();
			hyper.releaseRef();
			source.releaseRef();
			board.unmask(maskToken);
			GameStage.get().enableInput(inputToken);
		}
		
		private void flip(Gem gem, float delay) {
			// Maps the gem's current centre to cell indices. The hasCell check skips gems whose
			// centre lies outside the board.
			int u = Cells.u(gem.getCenterX());
			int v = Cells.v(gem.getCenterY());
			if (board.hasCell(u,v)) {
				board.cell(u,v).match(delay);
			}
		}
	}
	
	public static void trigger(Gem hyper, Gem source, boolean triggerOnSwap) {
		// Actions.action obtains the action from its pool. reset clears it when the board releases
		// it.
		HyperMatchAction action = Actions.action(HyperMatchAction.class);
		action.init(hyper,source,triggerOnSwap);
		hyper.board().addAction(action);
		Audios.playSound(Audios.EffectHyper);
	}
}
