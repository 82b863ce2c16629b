/*
 * Shows a two-part banner whose images slide in from opposite edges, bounce to a rest, and then
 * both fly off to the right. A timer on the group removes it and returns the token to the game
 * stage through levelUpCallback.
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

class LevelUp extends Group implements Runnable
{
	public static final float	Duration	= 1.3f;

	private int					inputToken;

	private SimpleImage			level;

	private SimpleImage			up;

	public LevelUp()
	{
		setTouchable(Touchable.disabled);
		TextureAtlas atlas = Assets.banner();

		level = new SimpleImage(atlas, "level");
		addActor(level);

		up = new SimpleImage(atlas, "up");
		addActor(up);
	}

	public void begin(int inputToken)
	{
		this.inputToken = inputToken;
		GameStage.get().addActor(this);
		clearActions();
		// The images' sequences total 1.3 s, so removal and the callback come 0.2 s after they
		// finish.
		addAction(Actions.delay(1.5f, Actions.run(this)));
		level.clearActions();
		// Starts off the left edge and settles at -272+320-20+15-10 = 33, then exits right to 513.
		level.setPosition(-272f, 450f);
		level.addAction(Actions.sequence(Actions.moveBy(320f, 0f, 0.5f, Interpolation.sineOut), Actions.moveBy(-20f, 0f, 0.06f), Actions.moveBy(15f, 0f, 0.06f), Actions.moveBy(-10f, 0f, 0.03f),
				Actions.delay(0.35f), Actions.moveBy(+480f, 0f, 0.3f, Interpolation.sineIn)));
		up.clearActions();
		// Starts off the right edge and settles at 639-320+20-15+10 = 334, then also exits right,
		// to 814.
		up.setPosition(639f, 450f);
		up.addAction(Actions.sequence(Actions.moveBy(-320f, 0f, 0.5f, Interpolation.sineOut), Actions.moveBy(+20f, 0f, 0.06f), Actions.moveBy(-15f, 0f, 0.06f), Actions.moveBy(+10f, 0f, 0.03f),
				Actions.delay(0.35f), Actions.moveBy(+480f, 0f, 0.3f, Interpolation.sineIn)));
		up.addAction(Actions.sequence());
		Audios.playSound(Audios.LevelUp);
	}

	@Override
	public void run()
	{
		remove();
		GameStage.get().levelUpCallback(inputToken);
	}
}
