// Stand-in for the ad SDK (placeholder, not the real SDK).
package com.millennialmedia.android;

public interface RequestListener {
    void requestCompleted(MMAd ad);

    class RequestListenerImpl implements RequestListener {
        public RequestListenerImpl() {
        }

        @Override
        public void requestCompleted(MMAd ad) {
        }
    }
}
