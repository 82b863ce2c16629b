/*
 * Plays the game's sound effects and background music according to the sound and music settings in
 * Jewels.state. Sound ids map to file paths that loadAll() queues on the Assets manager;
 * playSound() fetches each Sound lazily, caches it, and plays a given id at most once until
 * refresh() clears the played set. Music ids map to files opened as looping streams through
 * Gdx.audio, with only one Music alive at a time: playMusic, updateMusicState, pause and resume
 * each dispose the old instance before creating a new one, and current records which track should
 * play even while music is off.
 */
package com.sellelia.jewels.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntMap;
import com.sellelia.jewels.Jewels;

public class Audios {

    ///////////////////////////////////////////////////////////////////////////
    // Music ID
    ///////////////////////////////////////////////////////////////////////////

    public static final int
            MainMenuMusic = 0,
            ArcadeMusic = 1,
            ClassicMusic = 2,
            TimeMusic = 3,
            LoseMusic = 4,
            WinMusic = 5;

    ///////////////////////////////////////////////////////////////////////////
    // Sound ID (NOTE: < 16 not used)
    ///////////////////////////////////////////////////////////////////////////

    public static final int
            Button = 16,
            ArcadeButton = 17,
            Locked = 18,
            ComingSoon = 19,
            ScoreAppear = 20,
            StarsAppear = 21,
            ReadyGo = 32,
            Begin = 33,
            LevelUp = 34,
            LevelComplete = 35,
            NoMoreMatches = 36,
            OutOfMoves = 37,
            OutOfTime = 38,
            Shuffle = 40,
            Flip = 42,
            Warning = 43,
            Bonus = 44,
            ObjectFell = 45,
            Match3 = 48,
            MatchMore = 49,
            AddLightning = 50,
            AddFlame = 51,
            AddHyper = 52,
            EffectLightning = 53,
            EffectFlame = 54,
            EffectHyper = 55,
            EffectCracker = 56,
            EffectClock = 57,
            ChainBreak = 72,
            IceBreak = 73,
            IceFreeze = 74,
            BoxBreak = 75,
            Good = 64,
            Perfect = 65,
            Awesome = 66,
            Spectacular = 67,
            Unbelievable = 68;

    ///////////////////////////////////////////////////////////////////////////
    // Sounds File
    ///////////////////////////////////////////////////////////////////////////

    private static final IntMap<String> filenameMap;

    static {
        // Load factor 0.99 (libGDX 1.x needs it below 1) with capacity 128 keeps all ids, which stay below 128, without
        // rehashing.
        filenameMap = new IntMap<String>(128, 0.99f);
        // Only ids put here are queued by loadAll(); any other sound id has no file to fetch.
        filenameMap.put(Button, "sound/button1.ogg");
        filenameMap.put(ArcadeButton, "sound/button2.ogg");
        filenameMap.put(Locked, "sound/locked.ogg");
        filenameMap.put(ComingSoon, "sound/coming_soon.ogg");
        filenameMap.put(ScoreAppear, "sound/score_appear.ogg");
        filenameMap.put(StarsAppear, "sound/stars_appear.ogg");

        filenameMap.put(ReadyGo, "sound/ready_go.ogg");
        filenameMap.put(Begin, "sound/begin.ogg");
        filenameMap.put(LevelUp, "sound/level_up.ogg");
        filenameMap.put(LevelComplete, "sound/level_complete.ogg");
        filenameMap.put(NoMoreMatches, "sound/no_more_matches.ogg");
        filenameMap.put(OutOfMoves, "sound/out_of_moves.ogg");
        filenameMap.put(OutOfTime, "sound/out_of_time.ogg");

        filenameMap.put(Shuffle, "sound/shuffle.ogg");
        filenameMap.put(Flip, "sound/flip.ogg");
        filenameMap.put(Warning, "sound/warning.ogg");
        filenameMap.put(Bonus, "sound/bonus.ogg");
        filenameMap.put(ObjectFell, "sound/object_fell.ogg");

        filenameMap.put(Match3, "sound/match_3.ogg");
        filenameMap.put(MatchMore, "sound/match_more.ogg");
        filenameMap.put(AddLightning, "sound/add_lightning.ogg");
        filenameMap.put(AddFlame, "sound/add_flame.ogg");
        filenameMap.put(AddHyper, "sound/add_hyper.ogg");
        filenameMap.put(EffectLightning, "sound/effect_lightning.ogg");
        filenameMap.put(EffectFlame, "sound/effect_flame.ogg");
        filenameMap.put(EffectHyper, "sound/effect_hyper.ogg");
        filenameMap.put(EffectCracker, "sound/effect_cracker.ogg");
        filenameMap.put(EffectClock, "sound/effect_clock.ogg");
        filenameMap.put(ChainBreak, "sound/chain_break.ogg");
        filenameMap.put(IceBreak, "sound/ice_break.ogg");
        filenameMap.put(IceFreeze, "sound/ice_freeze.ogg");
        filenameMap.put(BoxBreak, "sound/box_break.ogg");

        filenameMap.put(Good, "sound/good.ogg");
        filenameMap.put(Perfect, "sound/perfect.ogg");
        filenameMap.put(Awesome, "sound/awesome.ogg");
        filenameMap.put(Spectacular, "sound/spectacular.ogg");
        filenameMap.put(Unbelievable, "sound/unbelievable.ogg");
    }

    ///////////////////////////////////////////////////////////////////////////
    // For sound
    ///////////////////////////////////////////////////////////////////////////

    private static IntMap<Sound> soundMap = new IntMap<Sound>(128, 0.99f);

    /*
    Prevents a sound from playing more than once until refresh() is called.
     */
    private static IntMap<Object> playedSoundMap = new IntMap<Object>(128, 0.99f);

    ///////////////////////////////////////////////////////////////////////////
    // For music
    ///////////////////////////////////////////////////////////////////////////

    private static Music music;
    /**
     * Set by pause() when music was audible and read by resume(); only dispose() clears it.
     */
    private static boolean wasPlaying;

    /**
     * Music paths are opened directly with Gdx.audio.newMusic and never go through the Assets
     * manager.
     */
    private static final IntMap<String> musicnameMap;

    static {
        musicnameMap = new IntMap<String>(8, 0.99f);
        musicnameMap.put(MainMenuMusic, "music/main.ogg");
        musicnameMap.put(ArcadeMusic, "music/arcade.ogg");
        musicnameMap.put(TimeMusic, "music/time.ogg");
        musicnameMap.put(LoseMusic, "music/lose.ogg");
        musicnameMap.put(WinMusic, "music/win.ogg");

        // -1 means no track chosen yet, so the first playMusic() call always differs and starts a
        // track.
        current = -1;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Sound methods
    ///////////////////////////////////////////////////////////////////////////

    static void loadAll() {
        // Only queues the files; Assets.update() or finishLoading() must complete before
        // playSound() can fetch them.
        for (String name : filenameMap.values()) {
            Assets.loadSound(name);
        }
    }

    static synchronized void dispose() {
        // Drops cached Sound references only; the Sound objects belong to the Assets manager,
        // which frees them when it is disposed.
        soundMap.clear();
        // Resetting current forces the next playMusic() to start its track even if it matches the
        // last one.
        current = -1;

        if (music != null) {
            music.dispose();
            music = null;
        }

        wasPlaying = false;
    }

    /**
     * Example: calling playSound(Match3) twice before refresh() plays it once, and after refresh()
     * it plays again. Nothing is recorded while sound is off, so a later call still plays once the
     * setting is turned on.
     */
    public static void playSound(int index) {
        if (Jewels.state.sound) {
            if (!playedSoundMap.containsKey(index)) {
                getSound(index).play();
                playedSoundMap.put(index, Boolean.TRUE);
            }
        }
    }

    /**
     * Clears the once-per-cycle guard; the size check skips clear() when nothing was played.
     */
    public static void refresh() {
        if (playedSoundMap.size > 0) {
            playedSoundMap.clear();
        }
    }

    /**
     * On first use resolves the id to its file and fetches the loaded Sound from Assets, then
     * serves later calls from soundMap.
     */
    private static Sound getSound(int index) {
        Sound sound = soundMap.get(index);
        if (sound == null) {
            sound = Assets.getSound(filenameMap.get(index));
            soundMap.put(index, sound);
        }
        return sound;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Music methods
    ///////////////////////////////////////////////////////////////////////////

    private static int current;

    /**
     * Change background music
     */
    public static synchronized void playMusic(int newMusic) {
        // Asking for the track already recorded in current does nothing, so a playing track is not
        // restarted.
        if (current != newMusic) {
            // dispose old music
            if (music != null) {
                music.dispose();
                music = null;
            }

            // create new music
            if (Jewels.state.music) {
                // With music off no Music is created, yet current is still updated below so
                // updateMusicState() or resume() can start the right track later.
                music = createMusic(newMusic);
                music.play();
            }

            // update current
            current = newMusic;
        }
    }

    /**
     * Restart the current music according to the music setting
     */
    public static synchronized void updateMusicState() {
        // stop old music
        if (music != null) {
            // Always recreates the stream, so the current track restarts from its beginning rather
            // than continuing.
            music.dispose();
            music = null;
        }

        // restart music
        if (Jewels.state.music) {
            // Falls back to the main menu track when no track has been chosen yet, i.e. after
            // start-up or dispose().
            if (current == -1) {
                current = MainMenuMusic;
            }
            music = createMusic(current);
            music.play();
        }
    }

    /**
     * Stop music when the app is Paused
     */
    public static synchronized void pause() {
        // The stream is freed rather than paused, so resume() must build a new one and the
        // playback position is lost.
        if (music != null) {
            // backup state
            if (music.isPlaying()) {
                wasPlaying = true;
            }

            // dispose music
            music.dispose();
            music = null;
        }
    }

    /**
     * Restart music when the app is Resumed
     */
    public static synchronized void resume() {
        // Restarts only if music was playing at some pause since the last dispose() and the
        // setting is still on.
        if (wasPlaying && Jewels.state.music) {
            // dispose old music
            if (music != null) {
                music.dispose();
                music = null;
            }

            // recreate music
            if (current == -1) {
                current = MainMenuMusic;
            }
            music = createMusic(current);
            music.play();
        }
    }

    /**
     * Create a new Music object
     */
    private static Music createMusic(int index) {
        // Streams from the internal file and loops until disposed.
        Music m = Gdx.audio.newMusic(Gdx.files.internal(musicnameMap.get(index)));
        m.setLooping(true);
        return m;
    }

    ///////////////////////////////////////////////////////////////////////////
    // End of Audios
    ///////////////////////////////////////////////////////////////////////////
}
