/*
 * Holds the current arcade level's settings and live progress as process-wide static fields.
 * setLevel reads the level's type, colour count, limit and goal from Rules.Arcade. reset then
 * copies the limits into the remaining-moves and remaining-time counters and clears the flags,
 * score and collected counts, so it belongs after setLevel. swapped and elapsed spend moves or
 * time only while the shared JewelsState is in arcade mode and the level's limit type matches.
 */
package com.sellelia.jewels.states;

import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.rules.Rules;

public class ArcadeState
{
    public static int level;
    public static Rules.Arcade.Type type;
    public static int colors;
    public static int crackerCascade;
    public static int limitMoves;
    public static int limitTime;
    public static int goalFlip;
    public static int goalObject1;
    public static int goalObject2;
    public static int goalScore;
    
    public static int score;
    public static int remainingMoves;
    public static float remainingTime;
    public static int currentFlip;
    public static int fellObject1;
    public static int fellObject2;
    
    public static boolean lose;
    public static boolean win;
    public static boolean end;
    
    public static boolean achieve;
    
    public static void setLevel(int level) {
        ArcadeState.level = level;
        type = Rules.Arcade.getLevelType(level);
        colors = Rules.Arcade.getLevelColors(level);
        crackerCascade = Rules.Arcade.getCrackerCascade(colors);
        
        // Only the limit kind this level uses is read from the rules; the other limit field is
        // left as it was.
        switch (type.limit) {
        case Moves:
            limitMoves = Rules.Arcade.getLevelLimit(level);
            break;
        case Time:
            limitTime = Rules.Arcade.getLevelLimit(level);
            break;
        default:
            break;
        }
        
        // Likewise only the goal values matching the goal type are read; the rest keep their
        // earlier values.
        switch (type.goal)
        {
        case Object:
            goalObject1 = Rules.Arcade.getLevelObject1(level);
            goalObject2 = Rules.Arcade.getLevelObject2(level);
            break;
        case Score:
            goalScore = Rules.Arcade.getLevelScore(level);
            break;
        default:
            break;
        }
    }
    
    public static int getPack() {
        return Rules.Arcade.toPack(level);
    }
    
    public static void reset() {
        lose = false;
        win = false;
        end = false;
        
        achieve = false;
        
        score = 0;
        remainingMoves = limitMoves;
        remainingTime = limitTime;
        currentFlip = 0;
        fellObject1 = 0;
        fellObject2 = 0;
    }
    
    public static void swapped()
    {
        if (Jewels.state.isArcadeMode()) {
            if (type.limit == Rules.Arcade.LimitType.Moves) {
                // Clamped at zero, so swaps made after the moves run out leave the counter at 0.
                if (remainingMoves > 0) {
                    remainingMoves--;
                }
            }
        }
    }
    
    public static void elapsed(float dt)
    {
        if (Jewels.state.isArcadeMode()) {
            if (type.limit == Rules.Arcade.LimitType.Time) {
                if (remainingTime > 0) {
                    remainingTime -= dt;
                    // Overshoot is clamped, e.g. 0.3 remaining minus a 0.5 step gives -0.2, stored
                    // as 0.
                    if (remainingTime < 0) {
                        remainingTime = 0;
                    }
                }
            }
        }
    }
}
