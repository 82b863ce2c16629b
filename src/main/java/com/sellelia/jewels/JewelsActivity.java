package com.sellelia.jewels;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.sellelia.jewels.states.JewelsState;
import com.sellelia.stubs.Billing;

/**
 * The Android start of the game and its platform services: store pages, purchases, ads and logs.
 */
public class JewelsActivity extends AndroidApplication implements Doodle {

    private static final String TAG = "Jewels";

    /** The hypers each store item gives, by sku; items 1-5 also take the ads away. */
    private static final int[] hypers = {5, 15, 35, 80, 220, 500};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        initialize(new Jewels(this), config);
    }

    @Override
    public void logEvent(String event) {
        Log.i(TAG, event);
    }

    @Override
    public void rating() {
        view("market://details?id=" + getPackageName());
    }

    @Override
    public void moreGames() {
        view("market://search?q=pub:Sellelia");
    }

    @Override
    public void purchase(final int sku) {
        if (Billing.purchase(sku)) {
            Gdx.app.postRunnable(() -> {
                Jewels.state.hyperCount += hypers[sku];
                Jewels.state.hyperCountBought += hypers[sku];
                if (sku > 0) {
                    Jewels.state.adFree = true;
                }
                JewelsState.save();
            });
        }
    }

    @Override
    public void hideAd(int id) {
    }

    @Override
    public void hideAllAds() {
    }

    private void view(String uri) {
        runOnUiThread(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
    }
}
