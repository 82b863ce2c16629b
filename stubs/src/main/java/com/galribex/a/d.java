// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex.a;

/** Logger. */
public class d {
    public static void R(String msg) {
        android.util.Log.d("AdView", msg);
    }
}
