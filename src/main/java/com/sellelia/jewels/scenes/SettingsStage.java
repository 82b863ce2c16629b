/*
 * Builds a settings screen of three label images and three on/off toggles for sound, music and
 * hints. A click on a toggle flips the matching flag in `Jewels.state` and plays the button sound;
 * the music flag also calls `Audios.updateMusicState`. Toggles never change themselves: `act`
 * copies the three flags into them every frame, so what is drawn always follows the shared state.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.assets.Backgrounds;
import com.sellelia.jewels.scenes.ui.AbstractButton;
import com.sellelia.jewels.scenes.ui.SimpleImage;

public class SettingsStage extends AbstractFrameStage {

    private SettingsToggle sound_toggle;
    private SettingsToggle music_toggle;
    private SettingsToggle hints_toggle;

    public SettingsStage() {
        setBackgroundImage(Backgrounds.Settings);

        TextureAtlas atlas = Assets.ui();
        SimpleImage sound = new SimpleImage(atlas, "settings_sound");
        sound.setPosition(36, 368);
        SimpleImage music = new SimpleImage(atlas, "settings_music");
        music.setPosition(36, 256);
        SimpleImage hints = new SimpleImage(atlas, "settings_hints");
        hints.setPosition(36, 129);

        sound_toggle = new SettingsToggle();
        sound_toggle.setPosition(220, 368);
        music_toggle = new SettingsToggle();
        music_toggle.setPosition(220, 256);
        hints_toggle = new SettingsToggle();
        hints_toggle.setPosition(220, 144);

        addContent(sound);
        addContent(music);
        addContent(hints);
        addContent(sound_toggle);
        addContent(music_toggle);
        addContent(hints_toggle);
    }

    @Override
    protected String getName() {
        return "settings";
    }

    @Override
    public boolean handle(Event event) {
        // Only a `ClickEvent` whose target is exactly one of the toggles is consumed here; every
        // other event goes to the superclass.
        if (event instanceof ClickEvent) {
            Actor actor = event.getTarget();
            if (actor==sound_toggle) {
                Jewels.state.sound = !Jewels.state.sound;
                Audios.playSound(Audios.Button);
                return true;
            }
            else if (actor==music_toggle) {
                Jewels.state.music = !Jewels.state.music;
                Audios.playSound(Audios.Button);
                // This runs after the flip, so `Audios` sees the new music value.
                Audios.updateMusicState();
                return true;
            }
            else if (actor==hints_toggle) {
                Jewels.state.hints = !Jewels.state.hints;
                Audios.playSound(Audios.Button);
                return true;
            }
        }
        return super.handle(event);
    }

    @Override
    public void act(float delta) {
        // This sync runs before `super.act` every frame, so a flag changed anywhere else still
        // shows on the next draw.
        sound_toggle.setSelected(Jewels.state.sound);
        music_toggle.setSelected(Jewels.state.music);
        hints_toggle.setSelected(Jewels.state.hints);
        super.act(delta);
    }

    /**
     * The toggle draws a track and a knob. When selected, the knob sits at the left (x+4) with the
     * `on` region; otherwise it sits at the right (x+64) with `off`. While pressed, the knob keeps
     * its place but shows the opposite region as a preview, e.g. selected and pressed draws `off`
     * at x+4.
     */
    private static class SettingsToggle extends AbstractButton {

        /**
         * This field is written only by `setSelected`, which the stage calls from `act`.
         */
        private boolean selected;
        private TextureRegion bg;
        private TextureRegion on;
        private TextureRegion off;

        public SettingsToggle(){
            TextureAtlas atlas = Assets.ui();
            bg = atlas.findRegion("settings_toggle");
            on = atlas.findRegion("settings_toggle_on");
            off = atlas.findRegion("settings_toggle_off");
            // The 102x40 size is the hit area only; `draw` uses each region's own size.
            setSize(102, 40);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            float x = getX();
            float y = getY();
            // The track is drawn one pixel below the actor's y, and the knob 3 pixels above it.
            batch.draw(bg, x, y-1);
            if (isSelected()) {
                batch.draw(isPressed() ? off : on, x+4, y+3);
            } else {
                batch.draw(isPressed() ? on : off, x+64, y+3);
            }
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
