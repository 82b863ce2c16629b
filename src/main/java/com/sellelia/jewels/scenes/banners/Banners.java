/*
 * Keeps one instance of each banner and routes game events to them. Each public method starts the
 * matching banner's animation with the caller's input token. The banner hands that token back
 * through a GameStage callback once its animation finishes and it removes itself. Banners are
 * built once and reused, so starting one again restarts it rather than creating a new actor.
 */
package com.sellelia.jewels.scenes.banners;

import com.sellelia.jewels.Jewels;

public class Banners
{
	private final ReadyGo				readyGo				= new ReadyGo();

	private final ReadyGoArcade			readyGoArcade		= new ReadyGoArcade();

	private final LevelUp				levelUp				= new LevelUp();

	private final LevelComplete			levelComplete		= new LevelComplete();

	private final NoMoreMatches			noMoreMatches		= new NoMoreMatches();

	private final OutOfMoves			outOfMoves			= new OutOfMoves();

	private final OutOfTime				outOfTime			= new OutOfTime();

	/**
	 * Detaches every banner from its parent so none is drawn or animated on the stage, whether or
	 * not it was showing.
	 */
	public void removeAll()
	{
		readyGo.remove();
		readyGoArcade.remove();
		levelUp.remove();
		levelComplete.remove();
		noMoreMatches.remove();
		outOfMoves.remove();
		outOfTime.remove();
	}

	public void readyGo(int inputToken)
	{
		// Arcade mode gets the goal-describing strip instead of the plain ready and go images;
		// both report back through readyGoCallback.
		if (Jewels.state.isArcadeMode())
		{
			readyGoArcade.begin(inputToken);
		}
		else
		{
			readyGo.begin(inputToken);
		}
	}

	public void levelUp(int inputToken)
	{
		levelUp.begin(inputToken);
	}

	public void levelComplete(int inputToken)
	{
		levelComplete.begin(inputToken);
	}

	public void noMoreMatches(int inputToken)
	{
		noMoreMatches.begin(inputToken);
	}

	public void outOfMoves(int inputToken)
	{
		outOfMoves.begin(inputToken);
	}

	public void outOfTime(int inputToken)
	{
		outOfTime.begin(inputToken);
	}

}
