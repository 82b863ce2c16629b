// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galribex.interfaces.AdViewInterface;

/** A banner container holding one placeholder child; it never replaces its content itself. */
public class AdViewStream extends RelativeLayout {
    private AdViewInterface listener;

    public AdViewStream(Context context, String key) {
        super(context);
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF3366CC);
        ad.setPadding(16, 8, 16, 8);
        addView(ad);
    }

    public void setAdViewInterface(AdViewInterface listener) {
        this.listener = listener;
    }

    public void setClosed(boolean closed) {
        setVisibility(closed ? View.GONE : View.VISIBLE);
    }
}
