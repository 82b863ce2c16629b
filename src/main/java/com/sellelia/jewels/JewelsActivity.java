package com.sellelia.jewels;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.galribex.AdViewStream;
import com.sellelia.jewels.states.JewelsState;
import com.sellelia.stubs.Billing;
import com.sellelia.util.AdsUtil;

/**
 * The Android start of the game and its platform services: store pages, purchases, ads and logs.
 */
public class JewelsActivity extends AndroidApplication implements Doodle {

    private static final String TAG = "Jewels";

    /** The hypers each store item gives, by sku; items 1-5 also take the ads away. */
    private static final int[] hypers = {5, 15, 35, 80, 220, 500};

    AdsUtil ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        // The game view is set up first; AdsUtil then adds its banner stream to the same content
        // view.
        initialize(new Jewels(this), config);

        // Placeholders: the real ids go here.
        AdsUtil.ADView_AD_UNIT_ID = "ADVIEW_APP_KEY";
        AdsUtil.MM_AD_Interstitial_ID = "MM_APID";
        AdsUtil.MobFox_AD_ID = "MOBFOX_PUBLISHER_ID";
        ads = new AdsUtil(this);
        ads.ShowCodeLayoutADS();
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

    /**
     * sku must be 0..5 to index hypers. The reward is applied on the render thread, which reads
     * Jewels.state, and saved at once instead of at the next pause.
     */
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

    /** AdsUtil puts up one banner stream, which holds every slot. */
    @Override
    public void hideAd(int id) {
        hideAllAds();
    }

    /** Takes down the banner stream AdsUtil added to the content view. */
    @Override
    public void hideAllAds() {
        // Android views may only be changed on the UI thread.
        runOnUiThread(() -> {
            ViewGroup content = findViewById(android.R.id.content);
            // Walks backwards so removing a child does not shift the children not yet visited.
            for (int i = content.getChildCount() - 1; i >= 0; i--) {
                if (content.getChildAt(i) instanceof AdViewStream) {
                    content.removeViewAt(i);
                }
            }
        });
    }

    private void view(String uri) {
        // Started from the UI thread; a market: URI opens the store app.
        runOnUiThread(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
    }
}
