package com.lanviza.screenshot;

import android.webkit.WebView;

/*
VisualStateListener is responsible for:
    - Tracking the WebView state
    - Rendering the views with the overlay and ending the capture once the last
    pending callback has completed (see `onComplete`).
*/
class VisualStateListener extends WebView.VisualStateCallback {
    final VisualStateCapture capture;
    final WebView webView;
    final long id;


    VisualStateListener(VisualStateCapture capture, WebView w, long id) {
        this.capture = capture;
        this.webView = w;
        this.id = id;
    }

    /**
     * Tracks the view on every completion but decrements only for its own request id. The call
     * that drops the count to zero renders with the overlay and ends the capture.
     */
    @Override
    public void onComplete(long requestId) {
        capture.owner.trackView(webView);

        if (id == requestId) {
            int pendingCount = capture.owner.pendingCount.decrementAndGet();
            if (pendingCount == 0) {
                capture.renderer.render(capture.owner.getOverlay());
                capture.owner.sink.stop();
            }
        }


    }
}
