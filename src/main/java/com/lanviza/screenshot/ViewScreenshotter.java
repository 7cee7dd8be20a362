package com.lanviza.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.lanviza.LogTags;
import com.lanviza.model.CaptureMethod;
import com.lanviza.model.LogEvent;
import com.lanviza.model.LogEvent.LogLevel;
import com.lanviza.screenshot.render.CanvasDrawable;
import com.lanviza.support.ConstantStrings;
import com.lanviza.support.ViewNode;
import com.lanviza.support.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Main orchestrator for taking screenshots of Android Views.
 * <p>
 * Workflow:
 * 1. Collects the views to capture
 * 2. Calculates maximum dimensions from all views
 * 3. Sets up the capture through a Canvas object that draws into a Bitmap.
 * 4. Starts the capture of the views based on whether they contain WebViews
 * 5. Delegates the rendering to a {@link MaskedViewRenderer}
 * <p>
 * Note: On Android 26+, when there are no WebViews and pixel copy is enabled, it delegates the capture to a {@link PixelCopier}.
 * <p>
 * The logic for detecting and hiding sensitive content in web pages is delegated to {@link WebViewCapture}
 * <p>
 */
public class ViewScreenshotter implements ViewsListener {

    private final HiddenViews selectorProvider;
    private final CaptureCallback listener;
    /**
     * Mutable through the setters. stop() reads includeMetadata and includeSelectors when the
     * capture finishes, not when it starts.
     */
    private ScreenshotOptions options;


    public ViewScreenshotter(HiddenViews selectorProvider, CaptureCallback listener) {
        this.options = new ScreenshotOptions();
        this.selectorProvider = selectorProvider;
        this.listener = listener;
    }

    public void setHideSensitive(boolean hideSensitive) {
        options.hideSensitive = hideSensitive;
    }

    public void setCaptureWebViews(boolean captureWebViews) {
        options.captureWebViews = captureWebViews;
    }

    public void setDebugLogging(boolean debugLogging) {
        options.debugLogging = debugLogging;
    }

    public void setUsePixelCopy(boolean usePixelCopy) {
        options.usePixelCopy = usePixelCopy;
    }

    public void setIncludeSelectors(boolean includeSelectors) {
        options.includeSelectors = includeSelectors;
    }

    public void setIncludeMetadata(boolean includeMetadata) {
        options.includeMetadata = includeMetadata;
    }

    /**
     * The bitmap is sized to the widest and tallest visible view. Views are passed on in the order
     * sortedVisibleViews returns.
     */
    @Override
    public void onViews(View[] views, CaptureMethod mode) {
        final List<View> v = ViewUtils.sortedVisibleViews(views);
        final int maxHeight = ViewUtils.maxHeight(v);
        final int maxWidth = ViewUtils.maxWidth(v);

        captureBitmap(maxWidth, maxHeight, selectorProvider, v, mode, listener);
    }


    /**
     * Starts capturing the bitmap on the new created canvas.
     * Depending on the views and options, it uses WebView capture, PixelCopy or Canvas capture mechanism.
     * <p>
     * The result is delivered to the callback, possibly asynchronously.
     *
     * @param maxWidth     maximum width of the bitmap
     * @param maxHeight    maximum height of the bitmap
     * @param viewProvider HiddenViews instance
     * @param views        views to be captured
     * @param captureMode  capture method that records the used capture mode
     * @param callback     CaptureCallback instance
     */
    private void captureBitmap(int maxWidth, int maxHeight, final HiddenViews viewProvider, final List<View> views, final CaptureMethod captureMode, final CaptureCallback callback) {
        try {
            // Every early exit reports an empty result through the callback, never an exception.
            if (views.isEmpty()) {
                // No views to capture
                callback.onCaptureWithData(null, null, null, null, 0);
                return;
            }

            if (maxWidth <= 0 || maxHeight <= 0) {
                callback.onCaptureWithData(null, null, null, null, 0);
                return;
            }

            Bitmap image;

            try {
                //get bitmap config in a way that supports transparency
                image = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // A bitmap that is too large is reported as an empty capture.
                Log.e(LogTags.TAG, ConstantStrings.BITMAP_OUT_OF_MEMORY);
                callback.onCaptureWithData(null, null, null, null, 0);
                return;
            }

            final int webViewCount = ViewUtils.countVisibleViewsOfType(views, WebView.class);
            // Escaped texts, because WebViewCapture pastes them into a JavaScript string.
            final Set<String> selectors = viewProvider.getEscapedTexts();

            // Shared with the renderer or copier and sent along by stop().
            final List<CanvasDrawable> annotations = new ArrayList<>();

            /*
             This is the final step that sends the result to the callback. Only the first call counts.
             - `start()` ends the capture without a bitmap
             - `stop()`  ends the capture with the bitmap and its metadata
             */
            final CanvasProvider sink = new CanvasProvider() {

                private Bitmap intermediate;
                private long tStart;
                // Whichever of start() or stop() runs first wins, and the other becomes a no-op.
                // Both are synchronized.
                private boolean finished;

                {
                    finished = false;
                    intermediate = image;
                    tStart = System.currentTimeMillis();
                }


                @Override
                public synchronized Canvas getCanvas() {
                    // Replaces the working bitmap with a mutable copy and recycles the old one.
                    // After this, the canvas created at construction draws on a recycled bitmap,
                    // so drawing must go through the returned canvas.
                    Bitmap copy = intermediate.copy(image.getConfig(), true);
                    intermediate.recycle();
                    intermediate = copy;
                    return new Canvas(copy);
                }


                @Override
                public void log(LogEvent.LogLevel logLevel, String message) {
                    callback.log(logLevel, message);
                }

                /**
                 * Ends the capture without a bitmap. Returns immediately.
                 *
                 */
                @Override
                public synchronized void start() {
                    if (finished) {
                        return;
                    } else {
                        captureMode.finish();
                        finished = true;
                        callback.onCaptureWithData(null, null, null, null, 0);
                    }
                }

                /**
                 * Finalizes the capture by collecting view metadata,
                 * then calling the listener. (Blocking call)
                 */
                @Override
                public synchronized void stop() {
                    if(finished) {
                        return;
                    }
                    captureMode.finish();
                    finished = true;

                    final Set<String> visibleSensitiveTexts = new HashSet<>();
                    // The tree is built on every stop, even when it is not sent.
                    final ViewNode tree = ViewUtils.buildViewTree(views, viewProvider, maxWidth, maxHeight, visibleSensitiveTexts);
                    callback.onCaptureWithData(intermediate, options.includeMetadata ? tree : null, options.includeSelectors ? visibleSensitiveTexts : null, annotations, System.currentTimeMillis() - tStart);
                }

            };

            final Canvas canvas = new Canvas(image);


            // WebViews with selectors take the asynchronous path, and the result arrives later
            // through the sink. PixelCopy is used only on API 26+ when no WebView is visible.
            // Every other case renders synchronously.
            if(webViewCount > 0 && selectors.size() > 0) {
                // use WebViewCapture process to capture a WebView
                captureMode.setMode(CaptureMethod.CaptureMode.LEGACY);
                MaskedViewRenderer painter = new MaskedViewRenderer(canvas, views, annotations, viewProvider, options.rendererOptions());
                WebViewCapture webView = new WebViewCapture(selectors, views, painter, sink);
                webView.installObservers();
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && webViewCount <= 0 && options.usePixelCopy) {
                // use PixelCopier process if SDK version >= 26
                captureMode.setMode(CaptureMethod.CaptureMode.PIXEL_COPY);
                PixelCopier pixelCopier = new PixelCopier(canvas, views, annotations, viewProvider, sink);
                pixelCopier.captureAll();
            }
            else {
                captureMode.setMode(CaptureMethod.CaptureMode.LEGACY);
                MaskedViewRenderer masker = new MaskedViewRenderer(canvas, views, annotations, viewProvider, options.rendererOptions());
                // Render first, then stop(), which sends the bitmap.
                masker.render((CanvasDrawable) null);
                sink.stop();
                sink.log(LogLevel.I, "Took a screenshot with 0 hidden web elements");
            }
        } catch (Throwable e) {
            // Any failure, including errors, is reported as an empty capture.
            Log.e(LogTags.TAG, ConstantStrings.SCREENSHOT_FAILED, e);
            callback.onCaptureWithData(null, null, null, null, 0);
        }
    }


    public void setCaptureEnabled(boolean captureEnabled) {
        options.captureEnabled = captureEnabled;
    }
}
