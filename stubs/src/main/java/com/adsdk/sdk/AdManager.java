// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.adsdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sellelia.stubs.PlaceholderAd;

import java.util.List;

/** Interstitial manager: requestAd() posts a loaded placeholder; showAd() shows it in a closable dialog. */
public class AdManager {
    private final Context context;
    private final Ad ad = new Ad() {};
    private AdListener listener;
    private boolean loaded;

    public AdManager(Context context, String url, String publisherId, boolean includeLocation) {
        this.context = context;
    }

    public void setInterstitialAdsEnabled(boolean enabled) {
    }

    public void setVideoAdsEnabled(boolean enabled) {
    }

    public void setPrioritizeVideoAds(boolean prioritize) {
    }

    public void setKeywords(List<String> keywords) {
    }

    public void setUserAge(int age) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /** Delivers after returning; the listener is read at delivery time. */
    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.adLoadSucceeded(ad);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) return;
        loaded = false;
        PlaceholderAd.show(context, () -> {
            if (listener != null) listener.adClosed(ad, true);
        });
        if (listener != null) listener.adShown(ad, true);
    }
}
