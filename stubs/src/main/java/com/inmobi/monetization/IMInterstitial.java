// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.inmobi.monetization;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

/** loadInterstitial() posts onInterstitialLoaded (or onInterstitialFailed if failRequests is set). */
public class IMInterstitial {
    /** For tests: when true, loadInterstitial() answers with onInterstitialFailed. */
    public static boolean failRequests = false;

    private final Activity activity;
    private IMInterstitialListener listener;
    private boolean loaded;

    public IMInterstitial(Activity activity, String key) {
        this.activity = activity;
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public void setRequestParams(Map<String, String> params) {
    }

    public void loadInterstitial() {
        final boolean fail = failRequests;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fail) {
                listener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
            } else {
                loaded = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3366CC);
        view.setPadding(48, 48, 48, 48);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onDismissInterstitialScreen(this);
        });
        dialog.show();
        if (listener != null) listener.onShowInterstitialScreen(this);
    }
}
