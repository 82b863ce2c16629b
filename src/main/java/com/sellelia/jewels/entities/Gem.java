/*
 * A pooled scene2d actor for one board piece. It holds a color index, a type and a set of state
 * bits, and from those bits it decides whether it may move, fall, be pending or match. Each act
 * step runs its queued actions and, once it is matched and holds no references, either returns the
 * gem to the pool or turns it into its reborn type. Drawing goes through a pooled Renderer picked
 * from the type on the first draw after setType or resetStatus drops it. Delayed work such as
 * splitting, triggering and releasing a reference is queued as delay actions, and
 * serialize/deserialize pack the lasting state into one int.
 */
package com.sellelia.jewels.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.rules.Match;
import com.sellelia.jewels.rules.Swap;
import com.sellelia.jewels.rules.effects.Effects;
import com.sellelia.jewels.rules.effects.Split;
import com.sellelia.jewels.rules.score.Score;
import com.sellelia.jewels.scenes.actions.OnceAction;

/**
 * Instances come from create and go back through free or disposeOrReborn; reset then clears color,
 * type, cell, stage membership and status, so a recycled gem carries nothing over.
 */
public class Gem extends Actor implements Pool.Poolable {
  public Match match;
  /**
   * The pair this gem is swapping with; peer reads it, and reset and disposal abort it.
   */
  public Swap swap;

  private Cell cell;
  private int type;
  private int color;
  /**
   * Bit set of the FLAG_ values, read and written only through the Flags helpers at the end of the
   * class.
   */
  private int flags;
  /**
   * Grows by the frame delta on every act, whether falling or not; it is zeroed only by
   * resetStatus or by clearing the falling flag.
   */
  private float fellTime;
  /**
   * Type the gem becomes instead of being freed once matched; TYPE_NORMAL means it is freed.
   */
  private int rebornType;
  /**
   * Count of holders that keep a matched gem alive; disposeOrReborn does nothing while it is above
   * zero.
   */
  private int refCount;
  private Renderer renderer;

  /**
   * Flag bits are powers of two built by shifting: 1, 2, 4, 8, 16, 32, so each one can be tested
   * alone inside a mask.
   */
  private final static int FLAG_MOVING = 1;
  private final static int FLAG_SWAPPED = FLAG_MOVING << 1;

  private final static int FLAG_FALLING = FLAG_SWAPPED << 1;

  private final static int FLAG_MATCHED = FLAG_FALLING << 1;
  private final static int FLAG_PENDING = FLAG_MATCHED << 1;
  private final static int FLAG_TRIGGERED = FLAG_PENDING << 1;

  /**
   * A falling gem can still fall and still be pending, since FLAG_FALLING is missing from those
   * masks; a swapped gem can still match, since FLAG_SWAPPED is missing from the matchable mask.
   */
  private final static int MASK_NON_MOVABLE = FLAG_MOVING | FLAG_SWAPPED | FLAG_FALLING | FLAG_MATCHED;
  private final static int MASK_NON_FALLABLE = FLAG_MOVING | FLAG_SWAPPED | FLAG_MATCHED;
  private final static int MASK_NON_PENDABLE = FLAG_MOVING | FLAG_SWAPPED | FLAG_MATCHED;
  private final static int MASK_NON_MATCHABLE = FLAG_MOVING | FLAG_FALLING | FLAG_MATCHED;

  /**
   * Every type value is below 16, so it fits the 4-bit type and reborn fields of serialize.
   */
  public final static int TYPE_NORMAL = 0;
  public final static int TYPE_FLAME = 1;
  public final static int TYPE_LIGHTNING_H = 2;
  public final static int TYPE_LIGHTNING_V = 3;
  public final static int TYPE_HYPER = 4;
  public final static int TYPE_CLOCK = 8;
  public final static int TYPE_CRACKER = 9;
  public final static int TYPE_OBJECT1 = 14;
  public final static int TYPE_OBJECT2 = 15;

  /**
   * Color that setType forces on hyper and object gems.
   */
  public final static int SPECIAL_COLOR = 7;

  /**
   * The pooled instance may be reused, so callers must set color and type themselves.
   */
  public static Gem create() {
    return Pools.obtain(Gem.class);
  }

  public static void free(Gem gem) {
    Pools.free(gem);
  }

  // packs color, type, reborn type and matched state into an int; -1 means no gem
  static int serialize(Gem gem) {
    int i;

    // A matched gem that will not come back (normal, or special and already triggered, with no
    // reborn type) is saved as -1, because disposeOrReborn would free it.
    if (gem.isMatched() && (gem.type == TYPE_NORMAL || gem.hasFlag(FLAG_TRIGGERED)) && gem.rebornType == TYPE_NORMAL)
      i = -1;
    else {
      int color = gem.color & 0xf;
      int type = gem.type & 0xf;
      int reborn = gem.rebornType & 0xf;
      boolean matched = gem.isMatched();
      // A matched normal gem with a reborn type is saved unmatched with its reborn type, as it
      // will look after rebirth; a matched hyper is saved unmatched; any other matched special
      // keeps the matched bit.
      if (matched) {
        if (type == TYPE_NORMAL) {
          type = reborn;
          matched = false;
        }
        else if (type == TYPE_HYPER)
          matched = false;
      }
      // Bits 0-3 hold the color, 4-7 the type, 8-11 the reborn type and bit 12 the matched state;
      // color 3, type flame (1), reborn 0, matched gives 3 | 16 | 4096 = 4115.
      i = color | type << 4 | reborn << 8;
      if (matched)
        i |= 1 << 12;
    }
    return i;
  }

  static Gem deserialize(int i) {
    Gem gem;
    if (i == -1)
      gem = null;
    else {
      // Reverses serialize: 4115 gives color 4115 & 15 = 3, type (4115 >> 4) & 15 = 1, reborn 0,
      // and bit 12 set, so matched.
      int color = i & 0xf;
      int type = i >> 4 & 0xf;
      int reborn = i >> 8 & 0xf;
      boolean matched = (i & 1 << 12) != 0;
      gem = Gem.create();
      // Color is set before type so that setType can override it with SPECIAL_COLOR for hyper and
      // object gems.
      gem.setColor(color);
      gem.setType(type);
      gem.reborn(reborn);
      if (matched)
        gem.setMatched(true);
      // A restored matched special is triggered again with no delay and no partner; trigger skips
      // normal and object types.
      if (matched && type != TYPE_NORMAL)
        gem.trigger(0, null);
    }
    return gem;
  }

  public Gem() {
    // Fixed 60x60 size with the origin at the center; getCenterX/Y and every renderer offset rely
    // on this size.
    setSize(60, 60);
    setOrigin(30, 30);
  }

  @Override
  public void reset() {
    color = 0;
    type = TYPE_NORMAL;
    if (cell != null)
      cell.put(null);
    remove();
    resetStatus();
  }

  /**
   * Shared by reset and rebirth; it clears everything except color, type and cell, so a reborn gem
   * stays in its cell with its new type, and it drops the renderer so the next draw picks one for
   * that type.
   */
  private void resetStatus() {
    flags = 0;
    fellTime = 0;
    if (swap != null)
      swap.abort();
    match = null;
    setRenderer(null);
    setVisible(true);
    // This is the actor tint, separate from the int color index.
    setColor(Color.WHITE);
    setScale(1);
    rebornType = TYPE_NORMAL;
    refCount = 0;
    clearActions();
  }

  public void updateAssets() {
    if (renderer != null)
      renderer.updateAssets();
  }

  public float getCenterX() {
    // Offset of 30 is half the fixed 60-pixel size set in the constructor.
    return getX() + 30;
  }

  public float getCenterY() {
    return getY() + 30;
  }

  public int color() {
    return color;
  }

  /**
   * Package-private int overload beside Actor's tint setColor; it refreshes the renderer's regions
   * so a color change shows on the next draw.
   */
  void setColor(int color) {
    this.color = color;
    updateAssets();
  }

  public int type() {
    return type;
  }

  public void setType(int type) {
    // Only a real change drops the renderer; the special color is forced even when the type is
    // unchanged, and that assignment does not refresh the renderer.
    if (this.type != type) {
      this.type = type;
      setRenderer(null);
    }
    if (type == TYPE_HYPER || isObject())
      color = SPECIAL_COLOR;
  }

  public Board board() {
    return cell != null ? cell.board() : null;
  }

  public void front() {
    Board board = board();
    if (board != null)
      board.front(this);
  }

  public int u() {
    // -1 when the gem is not in a cell.
    return cell != null ? cell.u() : -1;
  }

  public int v() {
    return cell != null ? cell.v() : -1;
  }

  public Cell cell() {
    return cell;
  }

  void setCell(Cell cell) {
    this.cell = cell;
  }

  public static boolean movable(Gem gem) {
    return gem != null ? gem.movable() : false;
  }

  public boolean movable() {
    return !hasAny(MASK_NON_MOVABLE);
  }

  public boolean isMoving() {
    return hasFlag(FLAG_MOVING);
  }

  public void setMoving(boolean flag) {
    if (flag)
      setFlag(FLAG_MOVING);
    else
      clearFlag(FLAG_MOVING);
  }

  public boolean isSwapped() {
    return hasFlag(FLAG_SWAPPED);
  }

  public void setSwapped(boolean flag) {
    if (flag)
      setFlag(FLAG_SWAPPED);
    else
      clearFlag(FLAG_SWAPPED);
  }

  public Gem peer() {
    // Gives the other gem of the current swap, or this gem itself when it is not swapping.
    return swap != null ? swap.a() == this ? swap.b() : swap.a() : this;
  }

  public static boolean fallable(Gem gem) {
    return gem != null ? gem.fallable() : false;
  }

  public boolean fallable() {
    return !hasAny(MASK_NON_FALLABLE);
  }

  public boolean isFalling() {
    return hasFlag(FLAG_FALLING);
  }

  public void setFalling(boolean flag) {
    if (flag)
      setFlag(FLAG_FALLING);
    else if (isFalling()) {
      clearFlag(FLAG_FALLING);
      fellTime = 0;
    }
  }

  public float getFellTime() {
    return fellTime;
  }

  public static boolean pendable(Gem gem) {
    return gem != null ? gem.pendable() : false;
  }

  public boolean pendable() {
    // Hyper and object gems are never pendable, whatever their flags.
    return !hasAny(MASK_NON_PENDABLE) && type != TYPE_HYPER && !isObject();
  }

  public boolean isPending() {
    return hasFlag(FLAG_PENDING);
  }

  public void setPending(boolean flag) {
    if (flag)
      setFlag(FLAG_PENDING);
    else
      clearFlag(FLAG_PENDING);
  }

  public static boolean matchable(Gem gem) {
    return gem != null ? gem.matchable() : false;
  }

  public boolean matchable() {
    // Hyper and object gems never match by color, whatever their flags.
    return !hasAny(MASK_NON_MATCHABLE) && type != TYPE_HYPER && !isObject();
  }

  public boolean isMatched() {
    return hasFlag(FLAG_MATCHED);
  }

  public void setMatched(boolean flag) {
    if (flag)
      setFlag(FLAG_MATCHED);
    else
      clearFlag(FLAG_MATCHED);
  }

  public void split(float time, int score) {
    // After the delay, SplitAction splits and hides the gem and adds score unless score is -1.
    SplitAction action = Actions.action(SplitAction.class);
    action.init(score);
    addAction(time, action);
  }

  public void addAction(float time, Class<? extends Action> clazz) {
    addAction(time, Actions.action(clazz));
  }

  public void addAction(float time, Action action) {
    // Every queued action is wrapped in a delay, so time 0 runs it on the next act.
    addAction(Actions.delay(time, action));
  }

  public void trigger(Gem another) {
    // Fires at once and only once per gem; unlike the delayed form it does not check the type.
    if (!hasFlag(FLAG_TRIGGERED)) {
      setFlag(FLAG_TRIGGERED);
      Effects.trigger(this, another);
    }
  }

  public void trigger(float time, Gem another) {
    // The flag is set at queue time, so later calls before the action runs are ignored; normal and
    // object gems are never triggered this way.
    if (!hasFlag(FLAG_TRIGGERED) && type != TYPE_NORMAL && !isObject()) {
      setFlag(FLAG_TRIGGERED);
      TriggerAction action = Actions.action(TriggerAction.class);
      action.init(this, another);
      addAction(time, action);
     }
  }

  public static boolean triggerOnSwap(Gem gemA, Gem gemB) {
    boolean triggered = false;
    // Both gems are marked triggered only when Effects reports that the swap combination fired.
    if (Effects.triggerOnSwap(gemA, gemB)) {
      gemA.setFlag(FLAG_TRIGGERED);
      gemB.setFlag(FLAG_TRIGGERED);
      triggered = true;
    }
    return triggered;
  }

  public static boolean triggerableOnSwap(Gem gemA, Gem gemB) {
    return Effects.triggerableOnSwap(gemA, gemB);
  }

  public boolean isObject() {
    return type == TYPE_OBJECT1 || type == TYPE_OBJECT2;
  }

  private void disposeOrReborn() {
    // Runs from act only for matched gems; references still held postpone it to a later frame.
    if (refCount <= 0) {
      if (rebornType == TYPE_NORMAL) {
        if (swap != null)
          swap.abort();
        // Leaves the stage, empties the cell and returns to the pool; free then runs reset once
        // more.
        remove();
        cell.put(null);
        Gem.free(this);
      }
      else {
        // Plays a sound for flame, lightning and hyper rebirths only; other reborn types are
        // silent.
        switch (rebornType) {
        case TYPE_FLAME:
          Audios.playSound(Audios.AddFlame);
          break;
        case TYPE_LIGHTNING_H:
        case TYPE_LIGHTNING_V:
          Audios.playSound(Audios.AddLightning);
          break;
        case TYPE_HYPER:
          Audios.playSound(Audios.AddHyper);
          break;
        }
        setType(rebornType);
        // Clears the matched flag along with rebornType, so the next act does not dispose or
        // rebirth the gem again.
        resetStatus();
      }
    }
  }

  public void reborn(int type) {
    this.rebornType = type;
  }

  public void stay(float time) {
    // Holds one reference now and releases it after time, so a matched gem stays on the board
    // about that long; stay(0.5f) keeps it for roughly half a second.
    addRef();
    releaseRef(time);
  }

  public void addRef() {
    refCount++;
  }

  public void releaseRef() {
    refCount--;
  }

  public void releaseRef(float time) {
    // Queues the release of a reference that an earlier addRef took.
    addAction(time, ReleaseRefAction.class);
  }

  public int getRefCount() {
    return refCount;
  }

  @Override
  public void act(float delta) {
    // Queued actions run first, so a reference released in this frame allows disposal in the same
    // frame.
    super.act(delta);
    fellTime += delta;
    if (isMatched())
      disposeOrReborn();
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (renderer == null) {
      // The renderer is chosen lazily here; TYPE_NORMAL and any unlisted type use DefaultRenderer.
      switch (type) {
      case TYPE_FLAME:
        setRenderer(FlameRenderer.class);
        break;
      case TYPE_HYPER:
        setRenderer(HyperRenderer.class);
        break;
      case TYPE_LIGHTNING_H:
      case TYPE_LIGHTNING_V:
        setRenderer(LightningRenderer.class);
        break;
      case TYPE_CLOCK:
        setRenderer(ClockRenderer.class);
        break;
      case TYPE_CRACKER:
        setRenderer(CrackerRenderer.class);
        break;
      case TYPE_OBJECT1:
        setRenderer(Object1Renderer.class);
        break;
      case TYPE_OBJECT2:
        setRenderer(Object2Renderer.class);
        break;
      default:
        setRenderer(DefaultRenderer.class);
      }
    }
    // The batch color is saved packed, tinted with the actor color times parentAlpha, then
    // restored so that later draws are not tinted.
    float oldColor = batch.getColor().toFloatBits();
    Color color = getColor();
    batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
    renderer.draw(batch);
    batch.setPackedColor(oldColor);
  }

  public void setRenderer(Class<? extends Renderer> clazz) {
    // The current renderer is kept when its class already matches; otherwise the old one goes back
    // to its pool, and the new one is bound to this gem before updateAssets, which reads
    // gem.color().
    if (renderer == null || renderer.getClass() != clazz) {
      if (renderer != null)
        Pools.free(renderer);
      if (clazz == null)
        renderer = null;
      else {
        renderer = Pools.obtain(clazz);
        renderer.gem = this;
        renderer.updateAssets();
      }
    }
  }

  /**
   * Pooled drawing strategy bound to one gem by setRenderer and unbound on reset.
   */
  public static abstract class Renderer implements Pool.Poolable {
    public Gem gem;

    @Override
    public void reset() {
      gem = null;
    }

    public abstract void updateAssets();

    public abstract void draw(Batch batch);

    /**
     * Passes the gem to GraphicsUtils along with the region and its box, so drawing follows the
     * gem's placement.
     */
    protected void draw(Batch batch, TextureRegion region, float x, float y, float width, float height) {
      GraphicsUtils.draw(batch, gem, region, x, y, width, height);
    }

    protected void draw(Batch batch, TextureRegion region, float x, float y, float width, float height, float degree) {
      GraphicsUtils.draw(batch, gem, region, x, y, width, height, degree);
    }
  }

  public static class DefaultRenderer extends Renderer {
    private TextureRegion region;
    private float regionWidth, regionHeight;
    private float regionX, regionY;

    @Override
    public void reset() {
      super.reset();
      region = null;
    }

    /**
     * Centers the region in the gem's box: a 50x50 region gets offsets (60-50)/2 = 5 on each axis;
     * gem must already be set.
     */
    protected final void setRegion(TextureRegion region) {
      this.region = region;
      regionWidth = region.getRegionWidth();
      regionHeight = region.getRegionHeight();
      regionX = (gem.getWidth() - regionWidth) / 2;
      regionY = (gem.getHeight() - regionHeight) / 2;
    }

    @Override
    public void updateAssets() {
      // The atlas region index is the gem's color.
      setRegion(Assets.gem().findRegion("gem", gem.color()));
    }

    @Override
    public void draw(Batch batch) {
      draw(batch, region, regionX, regionY, regionWidth, regionHeight);
    }
  }

  private static class FlameRenderer extends DefaultRenderer {
    private Animation<TextureRegion> fx;
    private float time;

    @Override
    public void reset() {
      super.reset();
      fx = null;
      time = 0;
    }

    @Override
    public void updateAssets() {
      setRegion(Assets.gem().findRegion("flame", gem.color()));
      fx = GemAssets.getFlameFx();
    }

    @Override
    public void draw(Batch batch) {
      super.draw(batch);
      // Time advances by the frame delta only while the gem is drawn; the looping animation wraps
      // it.
      time += Gdx.graphics.getDeltaTime();
      // The effect box of 72x71 at -6,-5 reaches past the 60x60 gem.
      draw(batch, fx.getKeyFrame(time), -6, -5, 72, 71);
    }
  }

  private static class LightningRenderer extends DefaultRenderer {
    private Animation<TextureRegion> fx;
    private float time;

    @Override
    public void reset() {
      super.reset();
      fx = null;
      time = 0;
    }

    @Override
    public void updateAssets() {
      setRegion(Assets.gem().findRegion("lightning", gem.color()));
      fx = GemAssets.getLightningFx();
    }

    @Override
    public void draw(Batch batch) {
      super.draw(batch);
      time += Gdx.graphics.getDeltaTime();
      // The vertical variant draws the same strip rotated by 90 degrees.
      if (gem.type() == TYPE_LIGHTNING_V)
        draw(batch, fx.getKeyFrame(time), 0, 17, 60, 26, 90);
      else
        draw(batch, fx.getKeyFrame(time), 0, 17, 60, 26);
    }
  }

  private static class HyperRenderer extends Renderer {
    private TextureRegion hyper, hyper_fx1, hyper_fx2;
    private float time;

    @Override
    public void reset() {
      super.reset();
      hyper = null;
      hyper_fx1 = null;
      hyper_fx2 = null;
      time = 0;
    }

    @Override
    public void updateAssets() {
      TextureAtlas atlas = Assets.gem();
      hyper = atlas.findRegion("hyper");
      hyper_fx1 = atlas.findRegion("hyper_fx1");
      hyper_fx2 = atlas.findRegion("hyper_fx2");
    }

    @Override
    public void draw(Batch batch) {
      time += Gdx.graphics.getDeltaTime();
      // Two glow layers spin opposite ways at 43 and 32 degrees per second; alpha1 pulses in about
      // 0.6-0.88, alpha2 in about 0.5-0.85, and both scales in 0.75-1.25.
      float rotation1 = time * -43;
      float alpha1 = (float) (Math.sqrt(MathUtils.sin(time * 2) + 1) * 0.5) * 0.4f + 0.6f;
      float scale1 = (MathUtils.sin(time * 1.5f) + 1) * 0.5f * 0.5f + 0.75f;
      float rotation2 = time * 32;
      float alpha2 = (float) (Math.sqrt(MathUtils.cos(time * 2.5f) + 1) * 0.5) * 0.5f + 0.5f;
      float scale2 = (MathUtils.cos(time * 2.5f) + 1) * 0.5f * 0.5f + 0.75f;
      // A copy is taken because setColor changes the batch's color object; it is restored before
      // the core sprite is drawn.
      Color color = batch.getColor().cpy();
      batch.setColor(color.r, color.g, color.b, color.a * alpha1);
      GraphicsUtils.draw(batch, gem, hyper_fx1, -5.5f, -23, 71, 106, scale1, rotation1);
      batch.setColor(color.r, color.g, color.b, color.a * alpha2);
      GraphicsUtils.draw(batch, gem, hyper_fx2, -23, -5.5f, 106, 71, scale2, rotation2);
      batch.setColor(color);
      draw(batch, hyper, 0, 0, 60, 60);
    }
  }

  /**
   * Item gems draw an "item" background chosen by color, then their own overlays.
   */
  private static abstract class ItemRenderer extends DefaultRenderer {
    @Override
    public void updateAssets() {
      setRegion(Assets.gem().findRegion("item", gem.color()));
    }
  }

  private static class ClockRenderer extends ItemRenderer {
    /**
     * The hour hand turns once every 24 seconds and the minute hand once every 2 seconds.
     */
    private static final float hourCycle = 24, minuteCycle = 2;
    private static final float hourWidth = 10, hourHeight = 31;
    private static final float minuteWidth = 10, minuteHeight = 31;
    private static final float hourX = 25, hourY = 24;
    private static final float minuteX = 25, minuteY = 28.5f;

    private TextureRegion clock_hour, clock_minute;
    /**
     * A newly built renderer starts at a random phase in 0-24; one reused from the pool after
     * reset starts at 0.
     */
    private float time = MathUtils.random(hourCycle);

    @Override
    public void reset() {
      super.reset();
      clock_hour = null;
      clock_minute = null;
      time = 0;
    }

    @Override
    public void updateAssets() {
      super.updateAssets();
      clock_hour = Assets.gem().findRegion("clock_hour");
      clock_minute = Assets.gem().findRegion("clock_minute", gem.color());
    }

    @Override
    public void draw(Batch batch) {
      super.draw(batch);
      time += Gdx.graphics.getDeltaTime();

      // At time 7.3 the hour angle is 7.3/24*360 = 109.5 and snaps to 108, and the minute angle is
      // 1.3/2*360 = 234, already on a tick.
      float hourDegree = time % hourCycle / hourCycle * 360;
      float minuteDegree = time % minuteCycle / minuteCycle * 360;

      // snap the hands to 6-degree ticks
      hourDegree = hourDegree - hourDegree % 6;
      minuteDegree = minuteDegree - minuteDegree % 6;

      draw(batch, clock_hour, hourX, hourY, hourWidth, hourHeight, -hourDegree);
      draw(batch, clock_minute, minuteX, minuteY, minuteWidth, minuteHeight, -minuteDegree);
    }
  }

  private static class CrackerRenderer extends ItemRenderer {
    private TextureRegion region;
    private Animation<TextureRegion> fx;
    private float time;

    @Override
    public void reset() {
      super.reset();
      region = null;
      fx = null;
      time = 0;
    }

    @Override
    public void updateAssets() {
      super.updateAssets();
      region = Assets.gem().findRegion("cracker");
      fx = GemAssets.getCrackerFx();
    }

    @Override
    public void draw(Batch batch) {
      super.draw(batch);
      time += Gdx.graphics.getDeltaTime();
      // The cracker body is drawn over the item background, with a small looping effect near its
      // left end.
      draw(batch, region, 2, 17, 50, 26);
      draw(batch, fx.getKeyFrame(time), -5, 20, 15, 15);
    }
  }

  private static class Object1Renderer extends DefaultRenderer {
    private Animation<TextureRegion> fx;
    private float time;

    @Override
    public void reset() {
      super.reset();
      fx = null;
      time = 0;
    }

    @Override
    public void updateAssets() {
      setRegion(Assets.gem().findRegion("object1"));
      fx = GemAssets.getObject1Fx();
    }

    @Override
    public void draw(Batch batch) {
      super.draw(batch);
      time += Gdx.graphics.getDeltaTime();
      // Same loop and box as Object2Renderer, 74x28 at -7,5, over the object sprite.
      draw(batch, fx.getKeyFrame(time), -7, 5, 74, 28);
    }
  }

  private static class Object2Renderer extends DefaultRenderer {
    private Animation<TextureRegion> fx;
    private float time;

    @Override
    public void reset() {
      super.reset();
      fx = null;
      time = 0;
    }

    @Override
    public void updateAssets() {
      setRegion(Assets.gem().findRegion("object2"));
      fx = GemAssets.getObject2Fx();
    }

    @Override
    public void draw(Batch batch) {
      super.draw(batch);
      time += Gdx.graphics.getDeltaTime();
      draw(batch, fx.getKeyFrame(time), -7, 5, 74, 28);
    }
  }

  private static class SplitAction extends OnceAction {
    private int score;

    public void init(int score) {
      this.score = score;
    }

    @Override
    public void act() {
      // Runs once: splits the gem, hides it, and adds score unless the stored score is -1.
      Gem gem = (Gem) actor;
      Split.split(gem);
      gem.setVisible(false);
      if (score != -1)
        Score.quickAddGemScore(gem, score);
    }
  }

  private static class TriggerAction extends OnceAction {
    private Gem another;

    @Override
    public void reset() {
      super.reset();
      another = null;
    }

    public void init(Gem gem, Gem another) {
      this.another = another;

      // With a partner, both gems hold a reference until the effect runs, so neither is disposed
      // first; act releases both.
      if (another != null) {
        another.addRef();
        gem.addRef();
      }
    }

    @Override
    public void act() {
      // Both references are released only after the effect has run.
      Effects.trigger((Gem) actor, another);
      if (another != null) {
        another.releaseRef();
        ((Gem) actor).releaseRef();
      }
    }
  }

  private static class ReleaseRefAction extends OnceAction {
    @Override
    public void act() {
      ((Gem) actor).releaseRef();
    }
  }

  // #region GemAssets
  private static class GemAssets implements AssetUsage {
    private static Animation flameFx, lightningFx, crackerFx, object1Fx, object2Fx;

    static {
      Assets.registerUsage(new GemAssets());
    }

    public static Animation getFlameFx() {
      if (flameFx == null)
        flameFx = new Animation(0.06f, Assets.gem().findRegions("flame_fx"), Animation.PlayMode.LOOP);
      return flameFx;
    }

    public static Animation getLightningFx() {
      if (lightningFx == null)
        lightningFx = new Animation(0.08f, Assets.gem().findRegions("lightning_fx"), Animation.PlayMode.LOOP);
      return lightningFx;
    }

    public static Animation getCrackerFx() {
      if (crackerFx == null)
        crackerFx = new Animation(0.1f, Assets.gem().findRegions("cracker_fx"), Animation.PlayMode.LOOP);
      return crackerFx;
    }

    public static Animation getObject1Fx() {
      if (object1Fx == null)
        object1Fx = new Animation(0.08f, Assets.gem().findRegions("object1_fx"), Animation.PlayMode.LOOP);
      return object1Fx;
    }

    public static Animation getObject2Fx() {
      if (object2Fx == null)
        object2Fx = new Animation(0.08f, Assets.gem().findRegions("object2_fx"), Animation.PlayMode.LOOP);
      return object2Fx;
    }

    @Override
    public void disposeAssets() {
      // Clearing the cache makes the next getter rebuild from the current atlas.
      flameFx = null;
      lightningFx = null;
      crackerFx = null;
      object1Fx = null;
      object2Fx = null;
    }
  }
  // #endregion GemAssets

  // #region Flags
  private boolean hasAny(int flags) {
    // True when any bit of the mask is set, whereas hasFlag needs every bit of its argument.
    return (this.flags & flags) != 0;
  }

  private boolean hasFlag(int flag) {
    return (flags & flag) == flag;
  }

  private void setFlag(int flag) {
    flags |= flag;
  }

  private void clearFlag(int flag) {
    flags &= ~flag;
  }

  private void toggleFlag(int flag) {
    flags ^= flag;
  }

  // #endregion Flags
}
