package com.lanviza.screenshot;

import android.view.View;
import android.webkit.WebView;

import com.lanviza.model.LogEvent.LogLevel;
import com.lanviza.screenshot.render.CanvasDrawable;
import com.lanviza.support.ViewUtils;

import java.util.List;

/*
Posts a visual state callback to every WebView of the given views. The renderer is
called once all callbacks have completed (see `VisualStateListener`).
*/
class VisualStateCapture implements WebViewCapture.CaptureTrigger {
    final WebViewCapture owner;
    final List views;
    final MaskedViewRenderer renderer;


    VisualStateCapture(WebViewCapture owner, List views, MaskedViewRenderer renderer) {
        this.owner = owner;
        this.views = views;
        this.renderer = renderer;
    }

    /**
     * Counts one pending callback per WebView before posting it, so the renderer runs only after
     * the last one completes. The WebView's hashCode is used as the request id.
     */
    @Override
    public void trigger() {
        int totalViewCount = 0;

        for (Object o : views) {
            View view = (View) o;
            final List<WebView> webViews = ViewUtils.findViewsOfType(view, WebView.class);
            for (WebView w : webViews) {
                totalViewCount++;

                owner.pendingCount.incrementAndGet();

                long viewId = w.hashCode();
                w.postVisualStateCallback(viewId, new VisualStateListener(this, w, viewId));
            }
        }

        if (totalViewCount == 0) {
            // No web views exist, close it here
            owner.sink.log(LogLevel.I, "Took a screenshot with 0 WebViews");
            // With no WebViews, render without an overlay and end at once.
            renderer.render((CanvasDrawable) null);
            owner.sink.stop();
        }
    }
}
