/*
 * The top arcade menu, a scroll list of six pack buttons. Packs above Arcade.packs in that list
 * appear as coming soon. A click on an unlocked pack plays the arcade button sound and asks the
 * screen to show the level stage for that pack. Locked packs and coming-soon packs each play their
 * own sound instead.
 */
package com.sellelia.jewels.scenes.arcade;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.assets.Backgrounds;
import com.sellelia.jewels.scenes.ClickEvent;
import com.sellelia.jewels.scenes.ui.ScrollList;
import com.sellelia.jewels.screens.ArcadeScreen;

public class ArcadePackStage extends AbstractArcadeStage {

    /**
     * Six items of 160 px give a list height of 960. The list is built for exactly six buttons, so
     * changing listSize means changing this value too.
     */
    private static final int list_height = 960;
    private static final int list_item_height = 160;
    private static final int list_item_offset =   3;

    private ScrollList list;

    public ArcadePackStage(ArcadeScreen screen) {
        super(screen);

        setBackgroundImage(Backgrounds.ArcadeMain);

        list = new ScrollList();
        list.setBounds(35, 148, 410, 479);
        int listSize = 6;
        list.setListHeight(list_height);
        addContent(list);

        for (int i = 1; i <= listSize; i++) {
            ArcadePackButton btn = new ArcadePackButton(this, i);
            // Pack 1 is placed at y = 5 * 160 + 3 = 803, at the top, and pack 6 at y = 3. A height
            // of 154 leaves 3 px above and below each button.
            btn.setBounds(
                    0,
                    (listSize - i) * list_item_height + list_item_offset,
                    410,
                    list_item_height - 6
            );
            list.addActor(btn);
        }
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ClickEvent) {
            // handleClick always returns false, so the base handler still processes the back
            // button.
            return handleClick((ClickEvent) event) || super.handle(event);
        }

        return super.handle(event);
    }

    private boolean handleClick(ClickEvent event) {
        Actor target = event.getTarget();
        // A click that ends a drag of the list is ignored.
        if (target instanceof ArcadePackButton && !list.isDragging()) {
            ArcadePackButton b = (ArcadePackButton) target;
            if (b.isUnlocked()) {
                Audios.playSound(Audios.ArcadeButton);
                screen.showLevelStage(b.getPack());

            } else if (!b.isComingSoon()) {
                Audios.playSound(Audios.Locked);

            } else  {
                Audios.playSound(Audios.ComingSoon);
            }
        }

        return false;
    }

    @Override
    public void onBack() {
        // Resets the pack list's scroll progress to 0.
        list.setProgress(0f);
    }

    public boolean isScrolling() {
        return list.isDragging();
    }

}
