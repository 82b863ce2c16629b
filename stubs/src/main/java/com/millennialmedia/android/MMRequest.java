// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.millennialmedia.android;

public class MMRequest {
    public MMRequest() {
    }

    public void setKeywords(String keywords) {
    }
}
