// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex.adapters;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import com.galribex.a.b.d;
import com.galribex.screen.interstitial.AdInstlManager;

public abstract class AdViewAdapter {
    /** A strong holder, so the manager stays reachable while this adapter can call back. */
    protected AtomicReference<AdInstlManager> adInstlMgr;
    protected d ration;
    protected boolean isShow;

    public AdViewAdapter() {
    }

    /** Called by the manager before initAdapter. */
    public void setAdInstlMgrAndRation(AdInstlManager manager, d r) {
        adInstlMgr = new AtomicReference<>(manager);
        ration = r;
    }

    public abstract void initAdapter(AdInstlManager manager, d r);

    public abstract void handle();

    public abstract void clear();

    /** Subclasses show their ad; this base part shows nothing. */
    public void showInstl(Context context) {
    }
}
