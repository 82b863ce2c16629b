// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sellelia.stubs.PlaceholderAd;

/** fetch() posts requestCompleted(this); display() shows a closable placeholder dialog. */
public class MMInterstitial implements MMAd {
    private final Context context;
    private RequestListener listener;
    private boolean loaded;

    public MMInterstitial(Context context) {
        this.context = context;
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void fetch() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.requestCompleted(this);
        });
    }

    public void display() {
        if (!loaded) return;
        loaded = false;
        PlaceholderAd.show(context, () -> { });
    }
}
