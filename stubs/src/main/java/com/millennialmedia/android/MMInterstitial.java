// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.millennialmedia.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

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
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3366CC);
        view.setPadding(48, 48, 48, 48);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
