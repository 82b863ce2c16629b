// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex.screen.interstitial;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.galribex.a.b.d;
import com.galribex.a_2;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.interfaces.AdInstlInterface;
import com.galribex.screen.interstitial.adapters.InMobiAdapter;

/** Runs the registered adapters over a local list of rations, one after another. */
public class AdInstlManager {
    public Activity activityReference;
    private final a_2 registry = new a_2();
    private final List<d> rations = new ArrayList<>();
    private AdInstlInterface listener;
    private AdViewAdapter adapter;
    private int index = -1;

    public AdInstlManager(Activity activity, String key) {
        activityReference = activity;
        InMobiAdapter.load(registry);
        rations.add(new d(82, key));
    }

    public void setAdViewInterface(AdInstlInterface listener) {
        this.listener = listener;
    }

    public void requestAndshow() {
        index = -1;
        rotateThreadedPri();
    }

    /** Drops the current adapter and starts the next ration; after the last, reports failure. */
    public void rotateThreadedPri() {
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        while (++index < rations.size()) {
            d ration = rations.get(index);
            Class<? extends AdViewAdapter> c = registry.get(ration.type);
            if (c == null) continue;
            try {
                adapter = c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                continue;
            }
            adapter.setAdInstlMgrAndRation(this, ration);
            adapter.initAdapter(this, ration);
            return;
        }
        if (listener != null) listener.onReceivedAdFailed("no ad from any network");
    }

    public void AdReceiveAd(int type, View view) {
        if (listener != null) listener.onReceivedAd(type, view);
        if (adapter != null) adapter.showInstl(activityReference);
    }

    public void AdDismiss() {
        if (listener != null) listener.onAdDismiss();
    }
}
