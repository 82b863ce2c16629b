/*
 * Shows the levels of one pack as buttons in a scroll list, and setPack rebuilds them and the
 * background. A click on an unlocked level switches to the game screen, stores the level in
 * ArcadeState and starts an arcade game. A click on a locked level only plays the locked sound.
 */
package com.sellelia.jewels.scenes.arcade;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.assets.Backgrounds;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.rules.Rules.Arcade;
import com.sellelia.jewels.scenes.ClickEvent;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.scenes.ui.ScrollList;
import com.sellelia.jewels.screens.ArcadeScreen;
import com.sellelia.jewels.states.ArcadeState;

public class ArcadeLevelStage extends AbstractArcadeStage {

    private ScrollList list;
    private int pack;

    public ArcadeLevelStage(ArcadeScreen screen) {
        super(screen);

        list = new ScrollList();
        list.setBounds(42, 148, 396, 479);
        addContent(list);
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ClickEvent) {
            // handleClick always returns false, so the base handler also runs and still catches
            // the back button.
            return handleClick((ClickEvent) event) || super.handle(event);
        }

        return super.handle(event);
    }

    private boolean handleClick(ClickEvent event) {
        Actor target = event.getTarget();
        // A click that ends a drag of the list is ignored.
        if (target instanceof ArcadeLevelButton && !list.isDragging()) {
            ArcadeLevelButton b = (ArcadeLevelButton) target;
            if (b.isUnlocked()) {
                Audios.playSound(Audios.ArcadeButton);

                Jewels.game.getGameScreen().showGameStage();
                Jewels.game.showGameScreen();

                // The level is stored before start is called with arcade mode.
                ArcadeState.setLevel(b.getLevel());
                GameStage.get().start(Rules.Mode.Arcade, true);

            } else {
                Audios.playSound(Audios.Locked);
            }
        }

        return false;
    }

    public int getPack() {
        return pack;
    }

    public void setPack(int pack) {
        this.pack = pack;
        setBackgroundImage(Backgrounds.Arcade(pack));

        int packLevels = Arcade.PackLevels(pack);
        // Each row takes 69 px: a 67 px button and a 1 px gap on each side. With 20 levels the
        // list is 1380 high, level 1 sits at y = 19 * 69 + 1 = 1312 and level 20 at y = 1. Because
        // y grows upward, level 1 is at the top.
        list.setListHeight(packLevels * 69);
        // Old buttons are removed so that switching packs does not stack rows.
        list.clear();
        for (int i = 1; i <= packLevels; i++) {
            ArcadeLevelButton btn = new ArcadeLevelButton(this, i);
            btn.setBounds(0, (packLevels - i) * 69 + 1, 396, 67);
            list.addActor(btn);
        }
    }

    @Override
    public void onBack() {
        list.setProgress(0f);
    }

    public boolean isScrolling() {
        return list.isDragging();
    }

}
