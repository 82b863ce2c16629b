// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex.interfaces;

import android.view.View;

public interface AdInstlInterface {
    void onClickAd();
    void onDisplayAd();
    void onReceivedAd(int type, View view);
    void onReceivedAdFailed(String msg);
    void onAdDismiss();
}
