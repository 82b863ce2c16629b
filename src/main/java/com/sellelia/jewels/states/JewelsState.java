/*
 * Keeps the player's whole progress as encrypted JSON in libGDX preferences: arcade stars, scores
 * and unlocks, per-pack tallies, settings, and the in-progress Classic and Time games with their
 * leaderboards. load builds Jewels.state from the saved string, or a fresh instance on any
 * failure, and then rebuilds the derived pack data with checkArcade. save first snapshots the
 * board into the active game, then leaves lost games out of the written JSON while keeping them in
 * memory. setMode picks whether classic or time backs getLevel, getScore, isLose, levelUp and
 * lose; in arcade mode those read ArcadeState's static fields instead.
 */
package com.sellelia.jewels.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.JsonReader;
import com.esotericsoftware.jsonbeans.JsonValue;
import com.esotericsoftware.jsonbeans.OutputType;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.utils.Codecs;
import com.sellelia.jewels.utils.IntDate;
import com.sellelia.jewels.utils.LogUtils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JewelsState
{
    /**
     * Transient, so the mode is never saved; each session selects it through setMode.
     */
    private transient Rules.Mode mode;
    
    /**
     * Indexed by level minus one; 0 means unfinished and 3 means perfect, which is how checkArcade
     * and win count finished and perfect levels.
     */
    public int[] stars;
    public int[] scores;
    /**
     * Not saved; checkArcade recomputes it from stars and win keeps it in step.
     */
    public transient int[] pack_stars;
    public int[] pack_finished;
    public int[] pack_perfect;
    public int[] unlocked;
    
    public boolean sound = true;
    public boolean music = true;
    public boolean hints = true;
    
    public int hyperCount = 3;
    public int hyperCountBought = 0;
    
    /**
     * normalize pads or cuts every leaderboard to this length.
     */
    public static final int leaderboardSize = 10;
    
    public Classic classic;
    public Record[] classic_leaderboard;
    
    public Time time;
    public Record[] time_leaderboard;
    
    public boolean adFree;
    public boolean rated;
    
    public boolean rate1, rate2, rate3;
    
    /**
     * The no-argument constructor lets the JSON reader create records when loading.
     */
    public static class Record
    {
        public int score;
        public int date;
        
        public Record() {}
        
        public Record(int score, int date) {
            this.score = score;
            this.date = date;
        }
    }
    
    /**
     * A game in progress; gems holds an 8x8 board snapshot so a saved game can resume.
     */
    public static class Classic
    {
        public int level = 1;
        public int score;
        public int[][] gems;
        public int levelProgress;
        
        /**
         * Transient, so a lost game never reloads as lost; save drops lost games from the JSON
         * instead.
         */
        public transient boolean lose;
        
        public void reset() {
            level = 1;
            score = 0;
            gems = null;
            levelProgress = 0;
            lose = false;
        }
        
        void levelUp() {
            level++;
            levelProgress = 0;
        }
        
        /**
         * Lazily allocates the grid, then has the live board fill it; needs GameStage to have a
         * board.
         */
        void update() {
            if (gems == null) {
                gems = new int[8][8];
            }
            GameStage.get().getBoard().serialize(gems);
        }
    }
    
    /**
     * levelProgress counts down over time, and restElapse holds elapsed progress that has not yet
     * been moved into it.
     */
    public static class Time extends Classic
    {
        public float totalTime;
        
        public float restElapse;
        
        public Time() {
            setProgress();
        }

        @Override
        public void reset() {
            super.reset();
            setProgress();
            totalTime = 0;
        }
        
        @Override
        void levelUp() {
            super.levelUp();
            setProgress();
        }
        
        private void setProgress() {
            // Progress starts at half the level's target score, e.g. a target of 1000 starts at
            // 500.
            levelProgress = Rules.Time.levelScore(level) / 2;
            restElapse = 0;
        }
        
        public int getProgress() {
            // Pending elapse is rounded to the nearest whole step, e.g. progress 500 with 7.6
            // pending reports 492.
            return levelProgress - (int)(restElapse + 0.5f);
        }
        
        public void elapse(float dt) {
            restElapse += Rules.Time.levelElapse(level) * dt;
            // move accumulated elapse into the progress in whole steps of 16
            if (restElapse > 16) {
                // Masking off the low four bits keeps whole multiples of 16, e.g. 37.5 pending
                // moves 32 into progress and leaves 5.5; exactly 16 waits for the next call.
                int elapse = (((int)restElapse) & ~0xf);
                levelProgress -= elapse;
                restElapse -= elapse;
            }
            
            // Counts real seconds, independent of the level's elapse rate.
            totalTime += dt;
        }
    }
    
    private static Json json = new Json();
    private static Key key;
    
    static {
        // Prototypes off writes every field, even defaults; unknown fields are skipped so saves
        // carrying fields this class lacks still load.
        json.setOutputType(OutputType.json);
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);
        
        key = new SecretKeySpec(Codecs.fromHex("0000000000000000"), "DES");
    }
    
    /**
     * Any decrypt or parse error, or a null result, falls back to a fresh state. checkArcade runs
     * on every path, so the arrays always have their expected sizes and pack_stars is filled.
     */
    public static void load() {
        Preferences prefs = Gdx.app.getPreferences("save");
        String str = prefs.getString("state");
        if (str != null && str.length() > 0) {
            try {
                // The assignment inside the log call leaves str holding the plaintext that is then
                // parsed.
                LogUtils.debug(JewelsState.class, "Loaded: " + (str = decrypt(str)));
                Jewels.state = fromJson(str);
                if (Jewels.state == null) {
                    LogUtils.error(JewelsState.class, "Loaded nothing but null");
                    Jewels.state = new JewelsState();
                }
            } catch (Exception e) {
                LogUtils.error(JewelsState.class, "Load state failed, create a new one instead", e);
                Jewels.state = new JewelsState();
            }
        } else {
            LogUtils.debug(JewelsState.class, "No saved state");
            Jewels.state = new JewelsState();
        }
        Jewels.state.checkArcade();
    }
    
    public static void save() {
        // Copies the current board into the active game before serialising.
        Jewels.state.update();
        
        Classic classic = Jewels.state.classic;
        if (classic != null) {
            // Lost games are nulled only while toJson runs, so the next load starts fresh; the
            // references are put back right after.
            if (classic.lose) {
                Jewels.state.classic = null;
            }
        }
        
        Time time = Jewels.state.time;
        if (time != null) {
            if (time.lose) {
                Jewels.state.time = null;
            }
        }
        
        String str = toJson(Jewels.state);
        Jewels.state.classic = classic;
        Jewels.state.time = time;
        LogUtils.debug(JewelsState.class, "Save: " + str);
        
        // Encryption or storage errors are logged and not rethrown.
        try {
            str = encrypt(str);
            
            Preferences prefs = Gdx.app.getPreferences("save");
            prefs.putString("state", str);
            prefs.flush();
        } catch (Exception e) {
            LogUtils.error(JewelsState.class, "Save state failed", e);
        }
    }
    
    public static String toJson(JewelsState state) {
        return json.toJson(state);
    }
    
    public static JewelsState fromJson(String str) {
        // Child counts are rebuilt before the tree is bound to fields.
        return json.readValue(JewelsState.class, recount(new JsonReader().parse(str)));
    }
    
    /** jsonbeans 0.7 miscounts arrays that hold arrays, objects or nulls, so they are counted again. */
    private static JsonValue recount(JsonValue value) {
        // Resets and recounts size from the linked child list at every depth of the tree.
        value.size = 0;
        for (JsonValue child = value.child; child != null; child = child.next) {
            recount(child);
            value.size++;
        }
        return value;
    }
    
    private static String encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Ciphertext is hex-encoded so it can be stored as a preferences string; decrypt reverses
        // both steps.
        return Codecs.toHex(cipher.doFinal(Codecs.getBytes(plainText)));
    }

    private static String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return Codecs.newString(cipher.doFinal(Codecs.fromHex(cipherText)));
    }
    
    public JewelsState() {
        
    }
    
    /**
     * The active Classic or Time game, null in arcade or with no mode; getLevel, getScore, isLose,
     * levelUp and lose dereference it outside arcade, so setMode must pick Classic or Time first.
     */
    private transient Classic current;
    
    public void setMode(Rules.Mode mode) {
        this.mode = mode;
        if (mode != null) {
            switch (mode) {
            case Classic:
                // A game is created only when none was loaded, so a saved in-progress game
                // resumes.
                if (classic == null) {
                    classic = new Classic();
                }
                current = classic;
                break;
            case Time:
                if (time == null) {
                    time = new Time();
                }
                current = time;
                break;
            case Arcade:
                current = null;
                break;
            }
        } else {
            this.mode = null;
            current = null;
        }
    }
    
    public Rules.Mode getMode() {
        return mode;
    }
    
    public boolean isArcadeMode() {
        return mode == Rules.Mode.Arcade;
    }
    
    public boolean isClassicMode() {
        return mode == Rules.Mode.Classic;
    }
    
    public boolean isTimeMode() {
        return mode == Rules.Mode.Time;
    }

    public int getLevel() {
        return isArcadeMode() ? ArcadeState.level : current.level;
    }

    public int getScore() {
        return isArcadeMode() ? ArcadeState.score : current.score;
    }

    public boolean isLose() {
        return isArcadeMode() ? ArcadeState.lose : current.lose;
    }

    public void update() {
        // A lost game's board is not snapshotted again.
        if (current != null && !current.lose) {
            current.update();
        }
    }

    public void levelUp() {
        if (!isArcadeMode()) {
            current.levelUp();
        }
    }

    public void lose() {
        if (!isArcadeMode()) {
            // The guard keeps a second lose call from adding the same game to the leaderboard
            // twice.
            if (!current.lose) {
                current.lose = true;
                addLeaderboard(mode, current.score);
            }
        } else {
            ArcadeState.lose = true;
        }
    }
    
    private void checkArcade() {
        // Per-level arrays are forced to 225 entries and pack arrays to the pack count, padding
        // with zeros or cutting the end.
        stars = checkArray(stars, 225);
        scores = checkArray(scores, 225);
        unlocked = checkArray(unlocked, 225);
        pack_finished = checkArray(pack_finished, Rules.Arcade.packs);
        pack_perfect = checkArray(pack_perfect, Rules.Arcade.packs);
        
        pack_stars = new int[Rules.Arcade.packs];
        for (int pack = 0; pack < Rules.Arcade.packs; pack++) {
            int all_stars = 0;
            int finished = 0;
            int perfect = 0;
            // base is the zero-based index of the level toLevel returns for the pack's first slot.
            int base = Rules.Arcade.toLevel(pack + 1, 1) - 1;
            int length = Rules.Arcade.PackLevels(pack + 1);
            
            for (int i = 0; i < length; i++) {
                int star = stars[base + i];
                all_stars += star;
                if (star != 0) {
                    finished++;
                }
                if (star == 3) {
                    perfect++;
                }
            }
            pack_stars[pack] = all_stars;
            
            // Fresh counts are compared with the saved ones so each milestone is logged only when
            // first crossed; e.g. a 15-level pack's half mark is (15+1)/2 = 8 finished levels.
            if (finished >= (length + 1) / 2 && pack_finished[pack] < (length + 1) / 2) {
                logHalfFinished(pack + 1);
            }
            if (finished == length && pack_finished[pack] < finished) {
                logFinished(pack + 1);
            }
            if (perfect == length && pack_perfect[pack] < perfect) {
                logPerfect(pack + 1);
            }
            
            pack_finished[pack] = finished;
            pack_perfect[pack] = perfect;
        }
        
        checkUnlocked();
    }
    
    private int[] checkArray(int[] array, int size) {
        if (array == null) {
            array = new int[size];
        } else if (array.length != size) {
            int[] array2 = new int[size];
            System.arraycopy(array, 0, array2, 0, Math.min(size, array.length));
            array = array2;
        }
        return array;
    }
    
    private void checkUnlocked() {
        int newUnlocks = 0;
        // Walks from the first level and marks levels unlocked until three unfinished ones are
        // open, e.g. stars 3,2,0,1,0,0 unlock levels 1 to 6. Earlier unlocks are never cleared.
        for (int i = 0; i < 225 && newUnlocks < 3; i++) {
            unlocked[i] = 1;
            if (stars[i] == 0) {
                newUnlocks++;
            }
        }
    }
    
    private void logHalfFinished(int pack) {
        Jewels.game.doodle.logEvent("Pack 50% finished: " + pack);
    }
    
    private void logFinished(int pack) {
        Jewels.game.doodle.logEvent("Pack finished: " + pack);
    }
    
    private void logPerfect(int pack) {
        Jewels.game.doodle.logEvent("Pack perfect: " + pack);
    }
    
    private void logLevelFinished(int level) {
        Jewels.game.doodle.logEvent("Level finished: " + level);
    }
    
    private void logLevelPerfect(int level) {
        Jewels.game.doodle.logEvent("Level perfect: " + level);
    }
    
    /**
     * level is 1-based and is turned into a zero-based index along with pack. Only a better star
     * count or score is stored, and a save happens only when either improved.
     */
    public void win(int level, int star, int score) {
        boolean dirty = false;
        int pack = Rules.Arcade.toPack(level);
        level--;
        pack--;
        int star_old = stars[level];
        if (star > star_old) {
            stars[level] = star;
            pack_stars[pack] += star - star_old;
            dirty = true;
        }
        if (score > scores[level]) {
            scores[level] = score;
            dirty = true;
        }
        
        int length = Rules.Arcade.PackLevels(pack + 1);
        // Runs only on a level's first finish, so pack_finished grows at most once per level.
        if (star_old == 0 && star > 0) {
            logLevelFinished(level + 1);
            pack_finished[pack]++;
            if (pack_finished[pack] == (length + 1) / 2) {
                logHalfFinished(pack + 1);
            } else if (pack_finished[pack] == length) {
                logFinished(pack + 1);
            }
        }
        if (star_old != 3 && star == 3) {
            logLevelPerfect(level + 1);
            pack_perfect[pack]++;
            if (pack_perfect[pack] == length) {
                logPerfect(pack + 1);
            }
        }
        
        // A first finish can open a further level, so the unlock scan runs again.
        if (star_old == 0) {
            checkUnlocked();
        }
        
        if (dirty) {
            save();
        }
    }
    
    /**
     * Pads with null slots or cuts to leaderboardSize, keeping the leading entries.
     */
    private Record[] normalize(Record[] records) {
        if (records == null) {
            records = new Record[leaderboardSize];
        } else if (records.length != leaderboardSize) {
            Record[] records2 = new Record[leaderboardSize];
            System.arraycopy(records, 0, records2, 0, Math.min(leaderboardSize, records.length));
            records = records2;
        }
        return records;
    }
    
    /**
     * The normalized array is stored back into the field. Arcade has no leaderboard and returns
     * null.
     */
    public Record[] getLeaderboard(Rules.Mode mode) {
        Record[] records = null;
        switch (mode) {
        case Classic:
            records = classic_leaderboard = normalize(classic_leaderboard);
            break;
        case Time:
            records = time_leaderboard = normalize(time_leaderboard);
            break;
        }
        return records;
    }
    
    /**
     * Entries stay in descending order. A new score takes the first empty slot or the first slot
     * with a lower score; ties go after an equal score. Scores of zero or below are ignored. E.g.
     * 900, 500, 300 plus 600 gives 900, 600, 500, 300.
     */
    private void addLeaderboard(Rules.Mode mode, int score) {
        if (score > 0) {
            Record[] records = getLeaderboard(mode);
            if (records != null) {
                int count = records.length;
                for (int i = 0; i < count; i++) {
                    if (records[i] == null) {
                        records[i] = new Record(score, IntDate.now());
                        break;
                    }
                    if (score > records[i].score) {
                        if (i != count - 1) {
                            // Shifting the tail down one slot drops the last entry;
                            // System.arraycopy copies overlapping ranges as if through a temporary
                            // array.
                            System.arraycopy(records, i, records, i + 1, count - (i + 1));
                        }
                        records[i] = new Record(score, IntDate.now());
                        save();
                        break;
                    }
                }
            }
        }
    }
}
