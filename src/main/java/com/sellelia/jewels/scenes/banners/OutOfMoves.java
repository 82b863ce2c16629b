/*
 * Slides an "out of moves" image in from the right, wobbles it to rest at the centre, holds it,
 * then sweeps it off to the left. After a short pause it removes itself and passes the token to
 * outOfMovesCallback.
 */
package com.sellelia.jewels.scenes.banners;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.ui.SimpleImage;

public class OutOfMoves extends SimpleImage implements Runnable
{
	private int	inputToken;

	public OutOfMoves()
	{
		super(Assets.banner(), "out_of_moves");
		setTouchable(Touchable.disabled);
	}

	public void begin(int inputToken)
	{
		this.inputToken = inputToken;
		GameStage.get().addActor(this);
		clearActions();
		// Starts just past the right edge of a 480-wide area, vertically centred in an 800-high
		// one.
		setPosition(480f, (800f - getHeight()) / 2f);
		// The first move lands 10 left of centre, and the +20, -15, +5 wobble nets +10, so the
		// image rests exactly centred. The callback comes 0.5+0.2+0.24+0.8+0.2+0.5 = 2.44 s after
		// begin.
		addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy((480f - getWidth()) / 2f - 10f - 480f, 0f, 0.2f, Interpolation.sine), Actions.moveBy(+20f, 0f, 0.08f),
				Actions.moveBy(-15f, 0f, 0.08f), Actions.moveBy(+05f, 0f, 0.08f), Actions.delay(0.8f), Actions.moveBy(-800f, 0f, 0.2f, Interpolation.sineIn), Actions.delay(0.5f),
				Actions.run(this)));
		Audios.playSound(Audios.OutOfMoves);
	}

	@Override
	public void run()
	{
		remove();
		GameStage.get().outOfMovesCallback(inputToken);
	}
}
