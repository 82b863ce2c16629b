package com.sellelia.jewels.desktop;

import com.badlogic.gdx.Gdx;
import com.sellelia.jewels.Doodle;

/**
 * The desktop's services: the store pages open in the browser, purchases need the Android store
 * and no ads are shown.
 */
public class DesktopDoodle implements Doodle {

    public static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.sellelia.jewelsdeluxe";
    public static final String MORE_GAMES = "https://play.google.com/store/search?q=pub:Sellelia";

    @Override
    public void logEvent(String event) {
        Gdx.app.log("Event", event);
    }

    @Override
    public void rating() {
        Gdx.net.openURI(STORE_PAGE);
    }

    @Override
    public void moreGames() {
        Gdx.net.openURI(MORE_GAMES);
    }

    /**
     * Only logs: Jewels.state gets no hypers and no ad removal on the desktop.
     */
    @Override
    public void purchase(int sku) {
        Gdx.app.log("Store", "Item " + sku + ": purchases need the Android store");
    }

    /**
     * No ads are shown here, so there is nothing to hide.
     */
    @Override
    public void hideAd(int id) {
    }

    @Override
    public void hideAllAds() {
    }
}
