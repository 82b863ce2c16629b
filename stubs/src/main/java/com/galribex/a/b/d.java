// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex.a.b;

/** A ration: one network (type) and its key. */
public class d {
    public int type;
    public String key;

    public d(int type, String key) {
        this.type = type;
        this.key = key;
    }
}
