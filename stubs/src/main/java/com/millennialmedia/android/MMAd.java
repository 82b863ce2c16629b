// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.millennialmedia.android;

public interface MMAd {
}
