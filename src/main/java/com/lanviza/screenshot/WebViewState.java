package com.lanviza.screenshot;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

/**
 * WebViewState is responsible for tracking the state of a WebView to detect mutations
 * or changes during screenshot capture. It captures various parameters of a WebView
 * including scroll position, scale, drawing cache state, WebView layer state and other properties
 *
 * The class uses these parameters to compare two instances and determines if they represent
 * the same state, which helps avoid sending incorrectly captured screenshots.
 */
public class WebViewState {
    private final float scale;
    private final int scrollX;
    private final int scrollY;
    private final int[] drawableState;
    private final Bitmap drawingCache;
    private final int persistentDrawingCache;
    private final long drawingTime;
    private final long uniqueDrawingId;
    private final int contentHeight;
    private final int layerType;
    private final Runnable restoreRunnable;

    private boolean valid = true;

    /**
     * Constructing a state has a side effect: it switches the WebView to a hardware layer.
     * computeScroll runs first so the scroll values are current.
     */
    public WebViewState(final WebView webView) {
        webView.computeScroll();

        scale = webView.getScale();
        scrollX = webView.getScrollX();
        scrollY = webView.getScrollY();
        drawableState = webView.getDrawableState();
        drawingCache = webView.getDrawingCache();
        persistentDrawingCache = webView.getPersistentDrawingCache();
        drawingTime = webView.getDrawingTime();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uniqueDrawingId = webView.getUniqueDrawingId();
        } else {
            // Below Q the id is always 0, so this field never tells two states apart.
            uniqueDrawingId = 0;
        }

        contentHeight = webView.getContentHeight();

        layerType = webView.getLayerType();

        // Switch to a hardware layer; `restoreRunnable` restores the original layer type.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        restoreRunnable = new Runnable() {
            @Override
            public void run() {
                webView.setLayerType(layerType, null);
            }
        };
    }

    /**
     * True if two instances exhibit a same scroll and scale
     */
    public boolean sameScrollAndScale(WebViewState other) {
        // Exact float equality, so any change in zoom counts as a difference.
        return this.scale == other.scale &&
                this.scrollX == other.scrollX &&
                this.scrollY == other.scrollY;
    }

    /**
     * Restores the layer type the WebView had when this state was taken
     */
    public void restoreLayerType() {
        restoreRunnable.run();
    }

    /**
     * Two states are equal only when every recorded field matches. Any difference is treated as a
     * change during capture.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof WebViewState) {
            WebViewState other = (WebViewState) o;


            boolean scrollScale = this.scale == other.scale &&
                    this.scrollX == other.scrollX &&
                    this.scrollY == other.scrollY;

            boolean drawableState = this.drawableState.length == other.drawableState.length;
            if (drawableState) {
                for (int i = 0; i < this.drawableState.length; i++) {
                    drawableState = drawableState && (this.drawableState[i] == other.drawableState[i]);
                }
            }

            // Both drawing caches must be absent or hold the same pixels.
            boolean cache = this.drawingCache == null && other.drawingCache == null;
            // The generation id is checked before the more costly pixel comparison in sameAs.
            cache = cache || (this.drawingCache != null &&
                    other.drawingCache != null &&
                    this.drawingCache.getGenerationId() == other.drawingCache.getGenerationId() &&
                    this.drawingCache.sameAs(other.drawingCache));

            boolean persistentCache = this.persistentDrawingCache == other.persistentDrawingCache;

            boolean layerType = this.drawingTime == other.drawingTime;

            boolean idType = this.uniqueDrawingId == other.uniqueDrawingId;

            boolean contentHeight = this.contentHeight == other.contentHeight;

            return scrollScale &&
                    drawableState &&
                    persistentCache &&
                    layerType &&
                    idType &&
                    contentHeight &&
                    cache;
        }
        return false;
    }


    /**
     * Sticky: nothing sets valid back to true.
     */
    public void invalidate() {
        valid = false;
    }

    /**
     * True if there was no mutation detected. On a per-WebView basis, this
     * never changes once this value is set to false.
     */
    public boolean isValid() {
        return valid;
    }
}
