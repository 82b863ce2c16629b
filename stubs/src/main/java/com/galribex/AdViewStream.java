// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galribex.interfaces.AdViewInterface;
import com.sellelia.stubs.PlaceholderAd;

/** A banner container holding one placeholder child; it never replaces its content itself. */
public class AdViewStream extends RelativeLayout {
    private AdViewInterface listener;

    public AdViewStream(Context context, String key) {
        super(context);
        addView(PlaceholderAd.view(context, 16));
    }

    public void setAdViewInterface(AdViewInterface listener) {
        this.listener = listener;
    }

    public void setClosed(boolean closed) {
        setVisibility(closed ? View.GONE : View.VISIBLE);
    }
}
