package com.sellelia.jewels.rules;

import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.states.ArcadeState;

public class Rules {

    public enum Mode { Classic, Time, Arcade }

    /** Number of gem colours in play: the level's in Arcade, else all 7. */
    public static int getColors() {
        return Jewels.state.isArcadeMode() ? ArcadeState.colors : 7;
    }

    public static class Classic {
        /** Progress needed to leave the level; a 3-match gives 50 x level. */
        public static int levelScore(int level) {
            return 1500 * level;
        }
    }

    public static class Time {
        /** Progress needed to leave the level; a level starts at half of it. */
        public static int levelScore(int level) {
            return 1000 * level;
        }

        /** Progress drained per second. */
        public static float levelElapse(int level) {
            return levelScore(level) / 40f;
        }
    }

    public static class Arcade {

        public enum LimitType { Moves, Time }

        public enum GoalType { Flip, Object, Score }

        public enum Type {
            MovesFlip(LimitType.Moves, GoalType.Flip),
            MovesObject(LimitType.Moves, GoalType.Object),
            MovesScore(LimitType.Moves, GoalType.Score),
            TimeFlip(LimitType.Time, GoalType.Flip);

            public final LimitType limit;
            public final GoalType goal;

            Type(LimitType limit, GoalType goal) {
                this.limit = limit;
                this.goal = goal;
            }
        }

        public static final int packs = 5;
        private static final int packLevels = 45;

        // A cell byte: bits 0-1 plies, bits 2-4 prop, bit 5 wall on the right, bit 6 wall above,
        // bit 7 hole; 0 is a plain cell.
        private static final int PLIES = 0x03, PROP = 0x1c, RIGHT_WALL = 0x20, ABOVE_WALL = 0x40, HOLE = 0x80;

        public static boolean enabled(byte cell) {
            return (cell & HOLE) == 0;
        }

        public static int plies(byte cell) {
            return cell & PLIES;
        }

        public static int prop(byte cell) {
            return (cell & PROP) >> 2;
        }

        public static boolean rightWall(byte cell) {
            return (cell & RIGHT_WALL) != 0;
        }

        public static boolean aboveWall(byte cell) {
            return (cell & ABOVE_WALL) != 0;
        }

        public static int toLevel(int pack, int packLevel) {
            return (pack - 1) * packLevels + packLevel;
        }

        public static int toPack(int level) {
            return (level - 1) / packLevels + 1;
        }

        public static int PackLevels(int pack) {
            return packLevels;
        }

        /** A cracker gem comes when a chain's cascade count first reaches this. */
        public static int getCrackerCascade(int colors) {
            return 10 - colors;
        }

        public static byte[][] getLevel(int level) {
            return new byte[8][8];
        }

        public static Type getLevelType(int level) {
            return Type.MovesScore;
        }

        public static int getLevelColors(int level) {
            return 6;
        }

        public static int getLevelLimit(int level) {
            return 30;
        }

        public static int getLevelObject1(int level) {
            return 1;
        }

        public static int getLevelObject2(int level) {
            return 0;
        }

        public static int getLevelScore(int level) {
            return 5000;
        }

        public static int getStars(int level, int score) {
            int goal = getLevelScore(level);
            return 1 + (score >= goal * 3 / 2 ? 1 : 0) + (score >= goal * 2 ? 1 : 0);
        }
    }
}
