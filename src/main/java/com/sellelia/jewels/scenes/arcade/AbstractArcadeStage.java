/*
 * Base stage for the arcade menus. It stacks three layers in order: a content group, the back
 * button, and a decoration group drawn over both. Subclasses put their scrolling lists into the
 * bottom layer through addContent. The stage listens to its own events, and a click on the back
 * button or the platform back key plays the button sound and calls screen.back(). handle returns
 * false in every branch, so a subclass that combines its own result with this one decides what is
 * reported.
 */
package com.sellelia.jewels.scenes.arcade;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.scenes.Buttons;
import com.sellelia.jewels.scenes.ClickEvent;
import com.sellelia.jewels.scenes.JewelsStage;
import com.sellelia.jewels.scenes.ui.SimpleButton;
import com.sellelia.jewels.scenes.ui.SimpleImage;
import com.sellelia.jewels.screens.ArcadeScreen;
import com.sellelia.jewels.utils.InputUtils;

public abstract class AbstractArcadeStage extends JewelsStage implements EventListener {

    /**
     * The frame bars fit together. The bottom bar sits at y 132 and is 16 high, so the side bars
     * start at 148. The side bars are 479 high, so the top bar sits at 148 + 479 = 627. The right
     * bar sits at 30 + 420 - 16 = 434, flush with the end of the 420-wide horizontal bars.
     */
    private static final int frameX   =  30;
    private static final int frameY   = 132;
    private static final int frameX2  = 434;
    private static final int frameY2  = 148;
    private static final int frameY3  = 627;
    private static final int hWidth   = 420;
    private static final int hHeight  =  16;
    private static final int vWidth   =  16;
    private static final int vHeight  = 479;
    private static final int titleX   =   3;
    private static final int titleY   = 633;
    private static final int titleWidth   = 474;
    private static final int titleHeight  = 161;

    private static final int backX = 30;
    private static final int backY = 28;
    public static final int ID_BACK = 0;

    public final ArcadeScreen screen;

    private Group content;
    private SimpleButton btn_back;
    private Group image_group;

    public AbstractArcadeStage(ArcadeScreen screen) {
        this.screen = screen;

        addListener(this);
        setBackgroundMask(Assets.maskOpacity);

        content = new Group();
        // The content group is added first so that the button and the decorations draw above it.
        addActor(content);

        btn_back = Buttons.back(ID_BACK, backX, backY);
        addActor(btn_back);

        image_group = new Group();
        // Disabled touch makes hit tests skip this group and its children. The frame and leaves
        // drawn over the list and the back button therefore let touches pass through to them.
        image_group.setTouchable(Touchable.disabled);
        // Without transform, the group draws its children directly at their offsets and does not
        // push a transform matrix.
        image_group.setTransform(false);
        addActor(image_group);

        TextureAtlas atlas = Assets.arcade();

        SimpleImage image;
        {
            image = new SimpleImage(atlas, "arcade_frame_left");
            image.setBounds(frameX, frameY2, vWidth, vHeight);
            image_group.addActor(image);
        }
        {
            image = new SimpleImage(atlas, "arcade_frame_right");
            image.setBounds(frameX2, frameY2, vWidth, vHeight);
            image_group.addActor(image);
        }
        {
            image = new SimpleImage(atlas, "arcade_frame_top");
            image.setBounds(frameX, frameY3, hWidth, hHeight);
            image_group.addActor(image);
        }
        {
            image = new SimpleImage(atlas, "arcade_frame_bottom");
            image.setBounds(frameX, frameY, hWidth, hHeight);
            image_group.addActor(image);
        }
        {
            image = new SimpleImage(atlas, "arcade_title");
            image.setBounds(titleX, titleY, titleWidth, titleHeight);
            image_group.addActor(image);
        }
        {
            image = new SimpleImage(atlas, "arcade_leaf_left");
            // The leaf images use fixed bounds that overlap the frame and the edges of the screen
            // area.
            image.setBounds(0, 139, 112, 661);
            image_group.addActor(image);
        }
        {
            image = new SimpleImage(atlas, "arcade_leaf_right");
            image.setBounds(362, 129, 118, 671);
            image_group.addActor(image);
        }
        {
            image = new SimpleImage(atlas, "arcade_leaf_top");
            image.setBounds(222, 733, 114, 67);
            image_group.addActor(image);
        }
        {
            image = new SimpleImage(atlas, "arcade_leaf_back");
            // This leaf sits over the back button at 30, 28. It is not touchable, so the button
            // still receives the click.
            image.setBounds(32, 26, 117, 63);
            image_group.addActor(image);
        }
    }

    /**
     * Actors added here sit under the back button and the decoration layer.
     */
    protected void addContent(Actor actor) {
        content.addActor(actor);
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ClickEvent) {
            // The target is the actor that was clicked, not this stage.
            Actor target = event.getTarget();

            // "Back" button clicked. Return to the previous screen
            if (target == btn_back) {
                Audios.playSound(Audios.Button);
                screen.back();
            }

        } else if (InputUtils.isBackKey(event)) {
            Audios.playSound(Audios.Button);
            screen.back();
        }

        return false;
    }

    /**
     * Each subclass resets the scroll position of its list here.
     */
    public abstract void onBack();

}
