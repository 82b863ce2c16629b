// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex;

import java.util.HashMap;
import java.util.Map;

import com.galribex.adapters.AdViewAdapter;

/** Adapter registry: network type to adapter class. */
public class a_2 {
    private final Map<Integer, Class<? extends AdViewAdapter>> adapters = new HashMap<>();

    public void b(Integer type, Class<? extends AdViewAdapter> adapter) {
        adapters.put(type, adapter);
    }

    public Class<? extends AdViewAdapter> get(int type) {
        return adapters.get(type);
    }
}
