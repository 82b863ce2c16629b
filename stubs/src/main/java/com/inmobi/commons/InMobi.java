// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
    public static void initialize(Activity activity, String key) {
    }
}
