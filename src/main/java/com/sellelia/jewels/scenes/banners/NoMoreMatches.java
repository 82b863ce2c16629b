/*
 * Drops a single "no more matches" image from the top of the screen. The image bounces to a stop,
 * pauses, then grows to double size while fading out. Only after that does it remove itself and
 * return the token through noMoreMatchesCallback.
 */
package com.sellelia.jewels.scenes.banners;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.ui.SimpleImage;

class NoMoreMatches extends SimpleImage implements Runnable
{
	public static final float	Duration	= 1.2f;

	private int					inputToken;

	public NoMoreMatches()
	{
		super(Assets.banner(), "no_more_matches");
		// A centred origin makes the final scaleTo grow the image about its middle instead of its
		// lower-left corner.
		setOrigin(getWidth() / 2f, getHeight() / 2f);
		setTouchable(Touchable.disabled);
	}

	public void begin(int inputToken)
	{
		this.inputToken = inputToken;
		GameStage.get().addActor(this);
		clearActions();
		// The previous run ended at scale 2 and alpha 0, so position, scale and alpha are all
		// reset before replaying.
		setPosition((480f - getWidth()) / 2f, 800f);
		setScale(1f);
		getColor().a = 1f;
		// The net drop is -370+30-20+15-10+5 = -350, so the image rests at y 450. The run action
		// follows the 0.1 s scale-and-fade, so the callback fires after it has vanished.
		addAction(Actions.sequence(Actions.moveBy(0f, -370f, 0.5f, Interpolation.sineOut), Actions.moveBy(0f, +30f, 0.05f), Actions.moveBy(0f, -20f, 0.05f), Actions.moveBy(0f, +15f, 0.05f),
				Actions.moveBy(0f, -10f, 0.05f), Actions.moveBy(0f, +5f, 0.05f), Actions.delay(0.3f), Actions.parallel(Actions.scaleTo(2f, 2f, 0.1f), Actions.fadeOut(0.1f)), Actions.run(this)));
		Audios.playSound(Audios.NoMoreMatches);
	}

	@Override
	public void run()
	{
		remove();
		GameStage.get().noMoreMatchesCallback(inputToken);
	}
}
