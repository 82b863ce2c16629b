/*
 * Draws the arcade goal panel: a header image, then either the target score, a flip counter, or
 * one or two object counters, chosen by the current goal kind and read from ArcadeState at each
 * draw. Textures come from the nested GoalAssets holder. draw loads them lazily, and the holder
 * registers itself with Assets so that disposeAssets can clear the cached regions; the next draw
 * then fetches them again from the game atlas. The actor sits at a fixed spot and ignores touch.
 */
package com.sellelia.jewels.scenes.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.sellelia.jewels.assets.AssetUsage;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Numbers;
import com.sellelia.jewels.states.ArcadeState;

public class ArcadeGoalActor extends Actor {

    public ArcadeGoalActor() {
        setPosition(280, 700);
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // This runs at every draw, but the null check inside load makes repeat calls cheap; after
        // disposeAssets it reloads the regions.
        GoalAssets.load();
        float x = getX(), y = getY();

        batch.draw(GoalAssets.goal, x - 4, y + 38);

        // Goal kinds not handled in this switch draw only the header image.
        switch (ArcadeState.type.goal) {
            case Score:
                Numbers.draw(batch, String.valueOf(ArcadeState.goalScore), x + 90, y + 41, 21);
                break;
            case Flip:
                batch.draw(GoalAssets.goal_flip, x + 91, y + 35);
                Numbers.draw(batch, ArcadeState.currentFlip + "/" + ArcadeState.goalFlip, x + 126, y + 41, 21);
                break;
            case Object:
                // When both object targets are nonzero, two icon-and-counter rows are stacked at
                // y+50 and y+20; a single row goes at y+35, level with the flip row.
                if (ArcadeState.goalObject1 != 0 && ArcadeState.goalObject2 != 0) {
                    batch.draw(GoalAssets.goal_object1, x + 90, y + 50);
                    batch.draw(GoalAssets.goal_object2, x + 90, y + 20);
                    Numbers.draw(batch, ArcadeState.fellObject1 + "/" + ArcadeState.goalObject1, x + 126, y + 56, 21);
                    Numbers.draw(batch, ArcadeState.fellObject2 + "/" + ArcadeState.goalObject2, x + 126, y + 26, 21);
                } else {
                    // If both targets are zero, this else branch still shows the object2 row, for
                    // example as 0/0.
                    if (ArcadeState.goalObject1 != 0) {
                        batch.draw(GoalAssets.goal_object1, x + 90, y + 35);
                        Numbers.draw(batch, ArcadeState.fellObject1 + "/" + ArcadeState.goalObject1, x + 126, y + 41, 21);
                    } else {
                        batch.draw(GoalAssets.goal_object2, x + 90, y + 35);
                        Numbers.draw(batch, ArcadeState.fellObject2 + "/" + ArcadeState.goalObject2, x + 126, y + 41, 21);
                    }
                }
                break;
        }
    }

    /*内部类*/
    private static class GoalAssets implements AssetUsage
    {
        /**
         * The goal region doubles as the loaded flag that load checks, so it must be cleared along
         * with the others.
         */
        public static TextureRegion goal;
        public static TextureRegion goal_flip;
        public static TextureRegion goal_object1;
        public static TextureRegion goal_object2;

        static {
            // This runs once, when the class is first initialized by the first load call, and
            // registers one instance so Assets can later call disposeAssets.
            Assets.registerUsage(new GoalAssets());
        }

        public static void load() {
            if (goal == null) {
                TextureAtlas atlas = Assets.game();

                goal = atlas.findRegion("goal");
                goal_flip = atlas.findRegion("goal_flip");
                goal_object1 = atlas.findRegion("goal_object1");
                goal_object2 = atlas.findRegion("goal_object2");
            }
        }

        @Override
        public void disposeAssets() {
            // Nulling goal makes the next load fetch every region again from Assets.game().
            goal = null;
            goal_flip = null;
            goal_object1 = null;
            goal_object2 = null;
        }
    }
}
