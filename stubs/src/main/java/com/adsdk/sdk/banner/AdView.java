// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.adsdk.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

/** A placeholder banner of the adspace size (in dp). */
public class AdView extends TextView {
    public AdView(Context context, String url, String publisherId, boolean includeLocation, boolean animation) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF3366CC);
        setGravity(Gravity.CENTER);
    }

    public void setAdspaceWidth(int width) {
        setMinWidth((int) (width * getResources().getDisplayMetrics().density));
    }

    public void setAdspaceHeight(int height) {
        setMinHeight((int) (height * getResources().getDisplayMetrics().density));
    }

    public void setAdspaceStrict(boolean strict) {
    }

    public void setKeywords(List<String> keywords) {
    }

    public void setUserAge(int age) {
    }
}
