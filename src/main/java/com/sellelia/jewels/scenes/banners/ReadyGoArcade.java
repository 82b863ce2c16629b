/*
 * Draws the arcade-mode start banner as one custom actor: a background strip, an icon for the
 * current arcade goal type, and a goal sentence built from the ArcadeState limits. begin picks the
 * icon and text, then slides the strip in from the right. After a hold, the strip shrinks toward
 * (275, 725) while fading. run removes it, reports to the stage with the token and plays the start
 * sound.
 */
package com.sellelia.jewels.scenes.banners;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.assets.Fonts;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.states.ArcadeState;

import java.util.Locale;

class ReadyGoArcade extends Actor implements Runnable
{
	private int				inputToken;

	private String			text;

	private TextureRegion	type, bg;

	public ReadyGoArcade()
	{
		// Width 502 drives the centring slide in begin, and height 2 only the vertical position,
		// giving y (800-2)/2 = 399. draw uses its own fixed 502 by 92 size.
		setSize(502, 2);
		setTouchable(Touchable.disabled);
		bg = Assets.banner().findRegion("ready_go_arcade");
	}

	public void begin(int inputToken)
	{
		this.inputToken = inputToken;
		// Only these four goal types set type and text; any other type leaves both as the previous
		// begin set them.
		switch (ArcadeState.type)
		{
			case MovesFlip: // 最小步数剔除所有方块
				type = Assets.banner().findRegion("ready_go_moves_flip"); //$NON-NLS-1$
				// Locale.US keeps the number formatting of these sentences independent of the
				// device locale.
				text = String.format(Locale.US, "Remove all bricks in %d moves.", ArcadeState.limitMoves); //$NON-NLS-1$
				break;
			case MovesObject: // 最小步数收集物品
				type = Assets.banner().findRegion("ready_go_moves_object"); //$NON-NLS-1$
				text = String.format(Locale.US, "Collect goal stars in %d moves.", ArcadeState.limitMoves); //$NON-NLS-1$
				break;
			case MovesScore: // 最小步数获得分数
				type = Assets.banner().findRegion("ready_go_moves_score"); //$NON-NLS-1$
				text = String.format(Locale.US, "Get %d points in %d moves.", ArcadeState.goalScore, ArcadeState.limitMoves); //$NON-NLS-1$
				break;
			case TimeFlip: // 最少时间剔除所有方块
				type = Assets.banner().findRegion("ready_go_time_flip"); //$NON-NLS-1$
				text = String.format(Locale.US, "Remove all bricks in %d seconds.", ArcadeState.limitTime); //$NON-NLS-1$
				break;
			default:
				break;
		}
		GameStage.get().addActor(this);
		clearActions();
		setPosition(480f, (800f - getHeight()) / 2f);
		setScale(1f);
		getColor().a = 1f;
		// With width 502, the slide is (480-502)/2-10-480 = -501, landing at x -21. The wobble
		// adds 10, so the strip rests at -11, overhanging each edge by 11. The exit then runs 0.5
		// s, with the fade in its last 0.1 s, before run.
		addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy((480f - getWidth()) / 2f - 10f - 480f, 0f, 0.2f, Interpolation.sine),
				Actions.moveBy(+20f, 0f, 0.08f), Actions.moveBy(-15f, 0f, 0.08f), Actions.moveBy(+05f, 0f, 0.08f), Actions.delay(1f),
				Actions.parallel(Actions.moveTo(275, 725, 0.5f, Interpolation.sineIn), Actions.scaleTo(.4f, .4f, 0.5f, Interpolation.sineIn), Actions.delay(0.4f, Actions.fadeOut(0.1f))),
				Actions.run(this)));
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		float x = getX();
		float y = getY();
		// Only the x scale is read; both axes are always scaled together here, so it stands for
		// both.
		float s = getScaleX();
		// Every size and offset below is multiplied by s, so the icon and text shrink with the
		// strip as it scales to 0.4.
		GraphicsUtils.pushColor(batch);

		// The actor's colour, including the alpha faded during the exit, tints all three draws
		// between the push and pop of the batch colour.
		batch.setColor(getColor());
		// back
		batch.draw(bg, x, y, 502 * s, 92 * s);
		// type
		batch.draw(type, x + 12 * s, y + 4 * s, 82 * s, 83 * s);
		// text
		Fonts.draw(batch, text, x + 104 * s, y + 39 * s, 14 * s);

		GraphicsUtils.popColor(batch);
	}

	@Override
	public void run()
	{
		remove();
		GameStage.get().readyGoCallback(inputToken);
		// Unlike the other banners, which play their sound in begin, the start sound plays here,
		// once the strip has gone.
		Audios.playSound(Audios.Begin);
	}
}
