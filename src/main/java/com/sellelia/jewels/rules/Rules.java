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
            // E.g. level 3 needs 4500: thirty 3-matches at 150 each.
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
            // A full bar drains in 40 seconds, so a level started at half ends after 20 seconds
            // without progress. E.g. level 2 needs 2000 and drains 50 a second.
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

        /**
         * 45 levels a pack, so 225 arcade levels in all.
         */
        public static final int packs = 5;
        private static final int packLevels = 45;

        // A cell byte: bits 0-1 plies, bits 2-4 prop, bit 5 wall on the right, bit 6 wall above,
        // bit 7 hole; 0 is a plain cell.
        private static final int PLIES = 0x03, PROP = 0x1c, RIGHT_WALL = 0x20, ABOVE_WALL = 0x40, HOLE = 0x80;

        /**
         * HOLE cast to a byte is negative, but the int promotion sign-extends it, which keeps bit
         * 7 and leaves the low bits alone, so every mask still works.
         */
        public static boolean enabled(byte cell) {
            return (cell & HOLE) == 0;
        }

        public static int plies(byte cell) {
            return cell & PLIES;
        }

        public static int prop(byte cell) {
            // Props 1-4 are chain, ice, box of 1 layer and box of 2 layers, as CELL_BYTES maps
            // them.
            return (cell & PROP) >> 2;
        }

        public static boolean rightWall(byte cell) {
            return (cell & RIGHT_WALL) != 0;
        }

        public static boolean aboveWall(byte cell) {
            return (cell & ABOVE_WALL) != 0;
        }

        public static int toLevel(int pack, int packLevel) {
            // E.g. pack 2, level 1 is level 46; toPack(46) is 2 and packLevel(46) is 1.
            return (pack - 1) * packLevels + packLevel;
        }

        public static int toPack(int level) {
            return (level - 1) / packLevels + 1;
        }

        /**
         * Every pack has the same count, whatever pack is given.
         */
        public static int PackLevels(int pack) {
            return packLevels;
        }

        /** A cracker gem comes when a chain's cascade count first reaches this. */
        public static int getCrackerCascade(int colors) {
            // E.g. 5 colours: at a cascade count of 5; 7 colours: at 3.
            return 10 - colors;
        }

        // Boards as 8 rows, the top row (v = 7) first, one character per cell from the left (u = 0):
        // '.' plain, '1'-'3' bricks of that many plies, 'c' chain, 'i' ice, 'b'/'B' box of 1/2
        // layers, '|' plain with a wall on the right, '#' hole. CELL_BYTES holds their cell bytes
        // (props 1-4 shifted to bits 2-4).
        private static final String CELL_CHARS = ".123cibB|#";
        /**
         * In the same order as CELL_CHARS; a board character missing from CELL_CHARS gives index
         * -1 and getLevel throws.
         */
        private static final int[] CELL_BYTES = {0, 1, 2, 3, 4, 8, 12, 16, RIGHT_WALL, HOLE};

        /**
         * Each board must be 8 strings of 8 characters; getLevel and bricks read them with no size
         * check.
         */
        private static final String[][] LAYOUTS = {
            // 0-3: the guide's boards for levels 1-4 (see GuideStage and its preset gems).
            {"########",
             "........",
             "........",
             "........",
             "........",
             "........",
             "........",
             "########"},
            {"########",
             "##....##",
             "........",
             "........",
             "........",
             "........",
             "##....##",
             "########"},
            {"########",
             "#......#",
             "#......#",
             "#......#",
             "#......#",
             "#......#",
             "#......#",
             "########"},
            {"#......#",
             "........",
             "........",
             "........",
             "........",
             "........",
             "........",
             "#......#"},
            // 4: level 5, the first flip board, bricks where the guide points (u, v 2..5).
            {"........",
             "........",
             "..1111..",
             "..1111..",
             "..1111..",
             "..1111..",
             "........",
             "........"},
            // 5: level 10, the first object board, goal cells along the bottom of columns 1-6.
            {"........",
             "........",
             "........",
             "........",
             "........",
             "........",
             "........",
             "#......#"},
            // 6-10: plain, cut corners with walls, centre holes, chains and ice, boxes.
            {"........",
             "........",
             "........",
             "........",
             "........",
             "........",
             "........",
             "........"},
            {"##....##",
             "#......#",
             "...|....",
             "...|....",
             "...|....",
             "...|....",
             "#......#",
             "##....##"},
            {"........",
             "........",
             "........",
             "...##...",
             "...##...",
             "........",
             "........",
             "........"},
            {"........",
             "........",
             "........",
             "........",
             "........",
             "i......i",
             "c......c",
             "cc....cc"},
            {"........",
             "........",
             "........",
             "........",
             "........",
             "........",
             "........",
             "..bBBb.."},
            // 11-13: more flip boards: a ring on cut corners, 2-ply bricks round centre holes, rows
            // of bricks with walls and chains.
            {"##....##",
             "#......#",
             "..1111..",
             ".1....1.",
             ".1....1.",
             "..1111..",
             "#......#",
             "##....##"},
            {"........",
             "........",
             "..2222..",
             "..2##2..",
             "..2##2..",
             "..2222..",
             "........",
             "........"},
            {"........",
             "........",
             ".111111.",
             "...||...",
             "...||...",
             ".111111.",
             "c......c",
             "cc....cc"}
        };

        // Boards taken in turn by the levels of each goal after the guide's.
        private static final int[] SCORE_LAYOUTS = {6, 7, 8, 9, 10};
        private static final int[] FLIP_LAYOUTS = {4, 11, 12, 13};
        private static final int[] OBJECT_LAYOUTS = {5, 6, 7};

        // Type of each level of a pack by its place in the pack: S MovesScore, F MovesFlip,
        // O MovesObject, T TimeFlip. The first pack brings them in at levels 1, 5, 10 and 19.
        private static final String TYPES = "SSSSF" + "SFSFO" + "SFOSF" + "OSFTO" + "SFTOS"
                + "FTOST" + "FOSTF" + "OSTFO" + "STFOT";

        private static int packLevel(int level) {
            // Place in the pack, 1..45; level starts at 1. E.g. level 46 gives 1, level 90 gives
            // 45.
            return (level - 1) % packLevels + 1;
        }

        private static String[] layout(int level) {
            // Compared with the absolute level, so only pack 1 gets the guide's boards; later
            // packs take theirs from the lists below.
            if (level <= 5) {
                return LAYOUTS[level - 1];
            }
            if (level == 10) {
                return LAYOUTS[5];
            }
            switch (getLevelType(level).goal) {
            case Flip:
                // Indexed by level, not by the count of that goal. E.g. level 7 (F) takes
                // FLIP_LAYOUTS[3], board 13.
                return LAYOUTS[FLIP_LAYOUTS[level % FLIP_LAYOUTS.length]];
            case Object:
                return LAYOUTS[OBJECT_LAYOUTS[level % OBJECT_LAYOUTS.length]];
            default:
                return LAYOUTS[SCORE_LAYOUTS[level % SCORE_LAYOUTS.length]];
            }
        }

        public static byte[][] getLevel(int level) {
            String[] rows = layout(level);
            byte[][] data = new byte[8][8];
            for (int u = 0; u < 8; u++) {
                for (int v = 0; v < 8; v++) {
                    // rows[0] is the top row, so v counts up from the bottom: v = 0 reads rows[7].
                    // The array is indexed [column][row].
                    data[u][v] = (byte) CELL_BYTES[CELL_CHARS.indexOf(rows[7 - v].charAt(u))];
                }
            }
            return data;
        }

        /** Bricks of the level's board, counted once per ply. */
        private static int bricks(int level) {
            int count = 0;
            for (String row : layout(level)) {
                for (char c : row.toCharArray()) {
                    if (c >= '1' && c <= '3') {
                        // E.g. board 12 has twelve '2' cells, 24 in all.
                        count += c - '0';
                    }
                }
            }
            return count;
        }

        public static Type getLevelType(int level) {
            // TYPES holds 45 characters, one per pack level; any letter but F, O or T reads as
            // MovesScore.
            switch (TYPES.charAt(packLevel(level) - 1)) {
            case 'F':
                return Type.MovesFlip;
            case 'O':
                return Type.MovesObject;
            case 'T':
                return Type.TimeFlip;
            default:
                return Type.MovesScore;
            }
        }

        /** 5 colours; score levels get 6 in packs 3-4 and 7 in pack 5. */
        public static int getLevelColors(int level) {
            // E.g. pack 3: 5 + 2 / 2 = 6; pack 5: 5 + 4 / 2 = 7; packs 1-2 stay at 5.
            return getLevelType(level) == Type.MovesScore ? 5 + (toPack(level) - 1) / 2 : 5;
        }

        /** Moves, or seconds for TimeFlip (4 seconds a move). */
        public static int getLevelLimit(int level) {
            switch (getLevelType(level)) {
            case MovesFlip:
                // E.g. level 5: board 4 has 16 bricks, so 31 moves.
                return 15 + bricks(level);
            case TimeFlip:
                // E.g. level 19: board 13 has 12 bricks, so 4 x 27 = 108 seconds.
                return 4 * (15 + bricks(level));
            case MovesObject:
                // E.g. level 10: one object, 35 moves; pack 5: three objects, 65 moves.
                return 20 + 15 * (getLevelObject1(level) + getLevelObject2(level));
            default:
                return 30;
            }
        }

        /** 1 object in pack 1, 2 in packs 2-4, 2 and 1 of the second kind in pack 5. */
        public static int getLevelObject1(int level) {
            return toPack(level) == 1 ? 1 : 2;
        }

        public static int getLevelObject2(int level) {
            return toPack(level) == 5 ? 1 : 0;
        }

        /**
         * The goal of a score level: 30 moves at 60 points with 5 colours down to 50 with 7 (one
         * plain match a move). For the other levels the score that stars are measured by; a win
         * there adds 1000 for each move or 5 seconds left.
         */
        public static int getLevelScore(int level) {
            switch (getLevelType(level)) {
            case MovesScore:
                // E.g. 5 colours: 1800; 6: 1650; 7: 1500.
                return 1800 - 150 * (getLevelColors(level) - 5);
            case TimeFlip:
                // E.g. level 19: 40 x 108 = 4320.
                return 40 * getLevelLimit(level);
            default:
                // E.g. level 5: 200 x 31 = 6200.
                return 200 * getLevelLimit(level);
            }
        }

        /** 1 star for a win, 2 from twice the level score, 3 from three times. */
        public static int getStars(int level, int score) {
            int goal = getLevelScore(level);
            // Never below 1 whatever the score, so it is only meant for a won level. E.g. goal
            // 1800: 3600 gives 2 stars, 5400 gives 3.
            return 1 + (score >= goal * 2 ? 1 : 0) + (score >= goal * 3 ? 1 : 0);
        }
    }
}
