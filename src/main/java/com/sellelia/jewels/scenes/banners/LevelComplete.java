/*
 * Shows a two-part banner in which two images slide in from opposite sides, overshoot and settle,
 * pause, and then both leave to the left. A separate timer on the group, not the images' own
 * sequences, removes the banner and reports completion to the game stage with the token given to
 * begin.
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

class LevelComplete extends Group implements Runnable
{
	public static final float	Duration	= 1.3f;

	private int					inputToken;

	private SimpleImage			level;

	private SimpleImage			complete;

	public LevelComplete()
	{
		setTouchable(Touchable.disabled);
		TextureAtlas atlas = Assets.banner();

		level = new SimpleImage(atlas, "level(complete)");
		addActor(level);

		complete = new SimpleImage(atlas, "complete");
		addActor(complete);
	}

	public void begin(int inputToken)
	{
		this.inputToken = inputToken;
		GameStage.get().addActor(this);
		clearActions();
		// The image sequences last 0.5+0.06+0.06+0.03+0.35+0.3 = 1.3 s, so this 1.8 s timer fires
		// the callback 0.5 s after both images are off screen.
		addAction(Actions.delay(1.8f, Actions.run(this)));
		level.clearActions();
		// The settle moves net 302-20+15-10 = 287, so level rests at x 13 before sliding 480 left
		// to -467.
		level.setPosition(-274f, 458f);
		level.addAction(Actions.sequence(Actions.moveBy(302f, 0f, 0.5f, Interpolation.sineOut), Actions.moveBy(-20f, 0f, 0.06f), Actions.moveBy(15f, 0f, 0.06f), Actions.moveBy(-10f, 0f, 0.03f),
				Actions.delay(0.35f), Actions.moveBy(-480f, 0f, 0.3f, Interpolation.sineIn)));
		complete.clearActions();
		// This mirrors level: it rests at 480-302+20-15+10 = 193 and then also exits left, ending
		// at -287.
		complete.setPosition(480f, 458f);
		complete.addAction(Actions.sequence(Actions.moveBy(-302f, 0f, 0.5f, Interpolation.sineOut), Actions.moveBy(+20f, 0f, 0.06f), Actions.moveBy(-15f, 0f, 0.06f), Actions.moveBy(+10f, 0f, 0.03f),
				Actions.delay(0.35f), Actions.moveBy(-480f, 0f, 0.3f, Interpolation.sineIn)));
		Audios.playSound(Audios.LevelComplete);
	}

	@Override
	public void run()
	{
		remove();
		GameStage.get().levelCompleteCallback(inputToken);
	}
}
