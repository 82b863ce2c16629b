/*
 * Shows a store overlay: a mask, then a 400x245 dialog group at (40,300) holding six purchasable
 * items and a close button. Clicking an item passes its index as `sku` to
 * `Jewels.game.doodle.purchase`. The close button or the back key calls `back`, which returns to
 * the lose stage if the state is a loss and to the game stage otherwise. Items draw with texture
 * regions owned by the outer stage; these are loaded after the items are added, which works
 * because items read them only in `draw`.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Numbers;
import com.sellelia.jewels.graphics.GraphicsUtils;
import com.sellelia.jewels.scenes.ui.AbstractButton;
import com.sellelia.jewels.scenes.ui.NinePatchImage;
import com.sellelia.jewels.scenes.ui.SimpleButton;
import com.sellelia.jewels.screens.GameScreen;
import com.sellelia.jewels.utils.InputUtils;

public class StoreStage extends JewelsStage implements EventListener {

    private static final int storeWidth = 400;
    private static final int storeHeight = 245;
    private static final float storeX = 40.0f;
    private static final float storeY = 300.0f;

    public final GameScreen screen;

    private Mask mask;
    private Group store;
    private SimpleButton close;
    private TextureRegion store_hyper;
    private TextureRegion[] store_count;
    private TextureRegion store_ad_free;
    private TextureRegion dialog_button;
    private TextureRegion dialog_button_pressed;

    public StoreStage(GameScreen screen) {
        this.screen = screen;
        // The stage registers itself as its own listener, so `handle` sees the events delivered to
        // the stage.
        addListener(this);
        mask = new Mask(Assets.maskOpacity);
        addActor(mask);
        store = new Group();
        addActor(store);

        TextureAtlas uiAtlas = Assets.ui();
        TextureAtlas storeAtlas = Assets.store();

        store.setBounds(storeX, storeY, storeWidth, storeHeight);
        // The dialog background is a nine-patch with a 24-pixel border, stretched to the full
        // store size.
        NinePatchImage bg = new NinePatchImage(uiAtlas.findRegion("dialog"), 24);
        bg.setSize(storeWidth, storeHeight);
        store.addActor(bg);

        // Coordinates are relative to the store group: two columns at x 30 and 207, and rows 70
        // apart at y 168, 98 and 28. The first argument becomes both the `sku` and the index into
        // `store_count`. Only the first item is drawn without the ad-free badge.
        store.addActor(new Item(0, "$1.99", false, 30, 168));
        store.addActor(new Item(1, "$4.99", true, 30, 98));
        store.addActor(new Item(2, "$9.99", true, 30, 28));
        store.addActor(new Item(3, "$19.99", true, 207, 168));
        store.addActor(new Item(4, "$49.99", true, 207, 98));
        store.addActor(new Item(5, "$99.99", true, 207, 28));

        // The id -1 matches nothing; `handle` recognises the close button by reference.
        close = new SimpleButton(-1);
        close.setTexture(storeAtlas, "store_close");
        // At 366,211 with size 44, the button ends at 410,255, so it overhangs the 400x245 group
        // by 10 pixels at the top-right corner.
        close.setBounds(366, 211, 44, 44);
        close.setTouchableEdge(10);
        store.addActor(close);

        store_hyper = Assets.gem().findRegion("hyper");
        // `Item.draw` indexes this array by `sku` 0 to 5, so the atlas needs at least six
        // `store_count` regions.
        store_count = storeAtlas.findRegions("store_count").toArray(TextureRegion.class);
        store_ad_free = storeAtlas.findRegion("store_ad_free");
        dialog_button = uiAtlas.findRegion("dialog_button");
        dialog_button_pressed = uiAtlas.findRegion("dialog_button_pressed");
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ClickEvent) {
            Actor actor = event.getTarget();
            if (actor instanceof Item) {
                Item item = (Item) actor;
                Jewels.game.doodle.purchase(item.sku);
                return true;
            }
            else if (actor==close) {
                back();
                return true;
            }
        }
        else if (InputUtils.isBackKey(event)) {
            back();
            return true;
        }
        // Unlike the settings stage, anything unhandled is simply left unconsumed; no superclass
        // handler is called.
        return false;
    }

    private void back() {
        if (Jewels.state.isLose())
            screen.showLoseStage();
        else
            screen.showGameStage();
    }

    /**
     * Each item is 160x46. It draws a 60x60 gem with the count region centred on it, then a 92x39
     * price button that switches to its pressed texture while touched.
     */
    private class Item extends AbstractButton {

        public int sku;
        private String price;
        private boolean adFree;

        public Item(int index, String price, boolean adFree, float x, float y) {
            this.sku = index;
            this.price = price;
            this.adFree = adFree;

            setPosition(x, y);
            setSize(160, 46);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            float x = getX();
            float y = getY();

            batch.draw(store_hyper, x,y-5,60,60);
            GraphicsUtils.drawCentered(batch, store_count[sku], x+30, y+17);

            batch.draw(isPressed() ? dialog_button_pressed : dialog_button, x+66, y+4,92,39);
            // The price is centred at x+66+46, the horizontal middle of the 92-pixel button, and 9
            // pixels above the button's bottom.
            Numbers.draw(batch, price, x+66+46, y+4+9,20, Numbers.Align.Center);
            if (adFree) {
                // The 30x30 badge, from x+138 to x+168 and y+19 to y+49, overlaps the button's
                // upper-right corner and runs past the item's 160-pixel width.
                batch.draw(store_ad_free, x+138, y+19,30,30);
            }
        }
    }
}
