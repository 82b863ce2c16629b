/*
 * Plays the opening countdown. A "ready" image drops from the top and bounces, then a "go" image
 * fades and grows in over it. After a pause, both blow up to double size and fade together. The
 * group then removes itself and reports to the stage with the token.
 */
package com.sellelia.jewels.scenes.banners;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.ui.SimpleImage;

class ReadyGo extends Group implements Runnable
{
	private int			inputToken;

	private SimpleImage	ready;

	private SimpleImage	go;

	public ReadyGo()
	{
		setTouchable(Touchable.disabled);
		TextureAtlas atlas = Assets.banner();
		ready = new SimpleImage(atlas, "ready");
		// scaleTo grows each image about its origin rather than its corner, so these points set
		// where the final blow-up expands from.
		ready.setOrigin(159f, 63f);
		addActor(ready);
		go = new SimpleImage(atlas, "go");
		go.setOrigin(71f, 58f);
		addActor(go);
	}

	public void begin(int inputToken)
	{
		this.inputToken = inputToken;
		GameStage.get().addActor(this);
		ready.clearActions();
		// The previous run left ready at scale 2 and alpha 0, so position, scale and alpha are
		// reset before it drops again.
		ready.setPosition(81f, 800f);
		ready.setScale(1f);
		ready.getColor().a = 1f;
		// The net drop is -335+20-10+5 = -320, so ready rests at y 480 after 0.95 s.
		ready.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0f, -335f, 0.3f, Interpolation.sineOut), Actions.moveBy(0f, +20f, 0.05f), Actions.moveBy(0f, -10f, 0.05f),
				Actions.moveBy(0f, +5f, 0.05f)));
		go.clearActions();
		go.setPosition(182f, 365f);
		// go starts invisible at scale 0 and only appears after its 1 s delay, once ready has
		// landed.
		go.setScale(0f);
		go.getColor().a = 0f;
		// Actions.addAction gives ready its own grow-and-fade at the same instant go starts its
		// identical one, so both vanish together over 0.2 s. The callback comes
		// 1+0.35+0.08+0.5+0.2 = 2.13 s after begin.
		go.addAction(Actions.sequence(Actions.delay(1f), Actions.parallel(Actions.fadeIn(0.3f), Actions.scaleTo(1.3f, 1.3f, 0.35f, Interpolation.sineOut)), Actions.scaleTo(1f, 1f, 0.08f, Interpolation.sineIn),
				Actions.delay(0.5f), Actions.addAction(Actions.parallel(Actions.scaleTo(2f, 2f, 0.2f), Actions.fadeOut(0.2f)), ready), Actions.parallel(Actions.scaleTo(2f, 2f, 0.2f), Actions.fadeOut(0.2f)),
				Actions.run(this)));
		Audios.playSound(Audios.ReadyGo);
	}

	@Override
	public void run()
	{
		remove();
		GameStage.get().readyGoCallback(inputToken);
	}
}
