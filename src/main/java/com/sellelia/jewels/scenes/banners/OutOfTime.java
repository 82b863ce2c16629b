/*
 * Slides an "out of time" image in from the right edge, settles it at the screen centre, holds it,
 * and sweeps it out to the left. It then removes itself and hands the token to outOfTimeCallback.
 */
package com.sellelia.jewels.scenes.banners;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.ui.SimpleImage;

public class OutOfTime extends SimpleImage implements Runnable
{
	private int	inputToken;

	public OutOfTime()
	{
		super(Assets.banner(), "out_of_time");
		setTouchable(Touchable.disabled);
	}

	public void begin(int inputToken)
	{
		this.inputToken = inputToken;
		GameStage.get().addActor(this);
		clearActions();
		// Begins off the right side of the 480-wide layout, centred vertically in 800.
		setPosition(480f, (800f - getHeight()) / 2f);
		// The slide target is 10 short of centre and the wobble nets +10, so the image comes to
		// rest centred. The -800 exit clears the screen, and run fires 2.44 s after begin.
		addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy((480f - getWidth()) / 2f - 10f - 480f, 0f, 0.2f, Interpolation.sine), Actions.moveBy(+20f, 0f, 0.08f),
				Actions.moveBy(-15f, 0f, 0.08f), Actions.moveBy(+05f, 0f, 0.08f), Actions.delay(0.8f), Actions.moveBy(-800f, 0f, 0.2f, Interpolation.sineIn), Actions.delay(0.5f),
				Actions.run(this)));
		Audios.playSound(Audios.OutOfTime);
	}

	@Override
	public void run()
	{
		remove();
		GameStage.get().outOfTimeCallback(inputToken);
	}
}
