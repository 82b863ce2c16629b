// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex.screen;

import com.galribex.a.b.d;
import com.galribex.screen.interstitial.AdInstlManager;

/** Report manager: logs only. */
public class a {
    public a(AdInstlManager manager) {
    }

    public void reportImpression(d ration) {
        com.galribex.a.d.R("impression, type=" + ration.type);
    }
}
