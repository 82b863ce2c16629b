// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.galribex.interfaces;

public interface AdViewInterface {
    void onClickAd();
    void onDisplayAd();
    void onClosedAd();
}
