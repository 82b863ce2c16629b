// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.adsdk.sdk;

public interface Ad {
}
