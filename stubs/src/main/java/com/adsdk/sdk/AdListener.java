// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.adsdk.sdk;

public interface AdListener {
    void adClicked();
    void adClosed(Ad ad, boolean completed);
    void adShown(Ad ad, boolean succeeded);
    void adLoadSucceeded(Ad ad);
    void noAdFound();
}
