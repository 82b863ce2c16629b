// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sellelia.stubs.PlaceholderAd;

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
        PlaceholderAd.show(activity, () -> {
            if (listener != null) listener.onDismissInterstitialScreen(this);
        });
        if (listener != null) listener.onShowInterstitialScreen(this);
    }
}
