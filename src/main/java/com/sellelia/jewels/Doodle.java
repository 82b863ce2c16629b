package com.sellelia.jewels;

/**
 * The services a platform offers the game: event logs, the store pages, purchases and ads.
 */
public interface Doodle {

    void logEvent(String event);

    /** Opens this game's store page. */
    void rating();

    /** Opens the publisher's listing. */
    void moreGames();

    /** Starts the purchase of store item sku (0..5). */
    void purchase(int sku);

    /**
     * The Android implementation takes down every ad whatever the id; the desktop one does
     * nothing.
     */
    void hideAd(int id);

    void hideAllAds();
}
