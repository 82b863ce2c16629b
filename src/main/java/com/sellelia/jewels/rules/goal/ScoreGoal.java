/*
 * Sets ArcadeState.achieve once the arcade score reaches ArcadeState.goalScore; start() needs no
 * setup.
 */
package com.sellelia.jewels.rules.goal;

import com.sellelia.jewels.states.ArcadeState;

/**
 * 达到指定分数的游戏规则
 */
public class ScoreGoal {

	public void start() {
	}
	
	public void update(float delta) {
		if (ArcadeState.score >= ArcadeState.goalScore) {
			ArcadeState.achieve = true;
		}
	}

}
