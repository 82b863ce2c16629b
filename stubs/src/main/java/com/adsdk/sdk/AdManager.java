// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.adsdk.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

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
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3366CC);
        view.setPadding(48, 48, 48, 48);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.adClosed(ad, true);
        });
        dialog.show();
        if (listener != null) listener.adShown(ad, true);
    }
}
