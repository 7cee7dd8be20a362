package com.lanviza.screenshot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lanviza.LogTags;
import com.lanviza.model.LogEvent.LogLevel;
import com.lanviza.screenshot.render.CanvasDrawable;
import com.lanviza.support.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Captures screenshots of views that contain WebViews and hides the web elements
 * matching the given CSS selectors.
 * This class is responsible for:
 * <ul>
 * <li>Installing mutation observers on WebView DOMs and tracking WebView states</li>
 * <li>Evaluating JavaScript to extract DOM element bounding boxes</li>
 * <li>Converting CSS pixel coordinates to device pixel coordinates</li>
 * <li>Coordinating WebView rendering with the MaskedViewRenderer to paint masks.</li>
 * </ul>
 * A screenshot is dropped when a DOM mutation or a change of a WebView's state
 * is detected during the capture.
 */
public class WebViewCapture {

    /**
     * Fired once every mutation-observer script has returned, that is, when the pending count
     * drops back to zero after installObservers.
     */
    interface CaptureTrigger {

        void trigger();
    }

    /**
     * Receives the data of whichever selector script brought the pending count to zero.
     */
    private interface ResultCallback {
        /**
         * WebView evaluation is complete, so process the results
         * @param debugOverlay the drawable painting the masks of the hidden elements, can be null
         * @param result the result of the evaluation: the mutation count and the element rectangles
         */
        void onResult(CanvasDrawable debugOverlay, JSONArray result);
    }


    /**
     * Delay, in milliseconds, between painting the masks and checking the WebView states a final
     * time before the screenshot is accepted.
     */
    private final static long MUTATION_DEBOUNCE_MS = 64;

    private static final String TAG = "WebViewPainter";

    /**
     * Holds the first state recorded for each WebView. Later snapshots are compared against this
     * baseline and do not replace it, so an invalidation stays in place until installObservers
     * clears the map.
     */
    private final Map<WebView, WebViewState> viewStates;
    private final List<View> views;
    private final MaskedViewRenderer painter;
    /**
     * Package-visible so that VisualStateCapture can end the capture through the same sink.
     */
    final CanvasProvider sink;
    private Canvas canvas;
    private final CanvasDrawable overlay;


    /*
     * Count of pending javascript evaluations, this is used to know when all of
     * the evaluations are done.
     */
    final AtomicInteger pendingCount = new AtomicInteger(0);


    /**
     * The overlay is built here and keeps the selectors, but it does nothing until the renderer
     * draws it.
     */
    public WebViewCapture(Set<String> selectors, List<View> views, MaskedViewRenderer painter, CanvasProvider sink) {
        canvas = null;
        viewStates = new HashMap<>();
        overlay = createOverlay(selectors);
        this.painter = painter;
        this.sink = sink;
        this.views = views;
    }


    final CanvasDrawable getOverlay() {
        return overlay;
    }


    private CanvasDrawable createOverlay(Set<String> selectors) {
        // the result callback is invoked once no evaluation is pending anymore;
        // it checks the view states for mutations and paints the masks
        final ResultCallback resultCallback = createResultCallback(selectors);

        // Does its work only once. The first draw with a non-null canvas queues one script per
        // WebView and selector, and every later draw returns at once.
        return new CanvasDrawable() {
            private boolean drawn = false;

            // The selector is pasted between single quotes, so it must already be escaped for a
            // JavaScript string. The script reads the counter and detaches the observer that
            // installMutationObserver put on body. Its result has the shape [[count], [[left, top,
            // right, bottom], ...]] in CSS pixels.
            private String buildScript(String selector) {
                return "(function() {    var elements = document.querySelectorAll('" + selector + "');"
                        + "    var output = [];"
                        + "    for (var i=0; i<elements.length; i++) {"
                        + "        var box = elements[i].getBoundingClientRect();"
                        + "        var size = [box.left, box.top, box.right, box.bottom];"
                        + "        output.push(size);"
                        + "    }"
                        + "    const body = document.getElementsByTagName('body')[0];"
                        + "    const count = body._lanviza_mutation_counter;"
                        + "    const observer = body._lanviza_mutation_observer;"
                        + "    observer.disconnect();"
                        + "    delete body._lanviza_mutation_observer;"
                        + "    delete body._lanviza_mutation_counter;"
                        + "    return [[count], output];"
                        + "})();";
            }

            @Override
            public void draw(Canvas canvas, CanvasDrawable delegate) {
                if (drawn) {
                    return;
                }

                // A null canvas ends the capture without a bitmap.
                if (canvas == null) {
                    sink.start();
                    return;
                }

                // Set before any script is queued, so a later draw cannot queue the scripts a
                // second time.
                drawn = true;

                final List<Runnable> actions = new ArrayList<>();
                final List<RectF> maskRects = new ArrayList<>();
                int totalViewCount = 0;

                for (View root : views) {
                    final List<WebView> webViews = ViewUtils.findViewsOfType(root, WebView.class);

                    for (final WebView w : webViews) {
                        trackView(w);
                        totalViewCount++;

                        if (selectors.size() > 0) {
                            // evaluate a script on each WebView to read the bounds of the
                            // web elements that match each of the `selectors`
                            for (final String selector : selectors) {
                                final String script = buildScript(selector);

                                // WebView.pauseTimers pauses JavaScript timers for every WebView
                                // in the process, not just this one. They are resumed in the
                                // callback only after its result has been parsed.
                                w.pauseTimers();

                                final ValueCallback<String> callback = new ValueCallback<String>() {
                                    private RectF toRect(double left, double top, double right, double bottom) {
                                        float lf = toPixels(left);
                                        float tf = toPixels(top);
                                        float rf = toPixels(right);
                                        float bf = toPixels(bottom);
                                        return new RectF(lf, tf, rf, bf);
                                    }

                                    private float toPixels(double value) {
                                        //value in CSS px -> CSS px to dp -> dp to px
                                        DisplayMetrics dm = root.getContext().getResources().getDisplayMetrics();
                                        // Example: densityDpi 480 gives 3.0, density 3.0, scale
                                        // 3.0, so 10 CSS px becomes 10 * 3 * 3 / 3 = 30 px. While
                                        // densityDpi / 160 equals density, this reduces to value *
                                        // scale.
                                        return ((float) value) * (dm.densityDpi / 160f) * w.getScale() / dm.density;
                                    }

                                    /**
                                     * Moves the rectangle by the view's offset to the root view and widens it by a margin
                                     */
                                    private RectF toScreenRect(RectF rect, View view, View activity) {
                                        int[] location = new int[2];
                                        int[] parent = new int[2];

                                        view.getLocationOnScreen(location);
                                        activity.getLocationOnScreen(parent);

                                        DisplayMetrics dm = root.getContext().getResources().getDisplayMetrics();

                                        // Never negative. For example, heightPixels 2400 and a
                                        // root measured at 2337 shift every rectangle down by 63
                                        // px.
                                        int deltaHeight = Math.max(0, dm.heightPixels - root.getRootView().getMeasuredHeight());

                                        int scrollX = w.getScrollX();
                                        int scrollY = w.getScrollY();

                                        // Offset of the WebView inside the root view, less its
                                        // scroll, so page coordinates land on the root's canvas.
                                        int originX = (location[0] - parent[0]) - scrollX;
                                        int originY = (location[1] - parent[1] - scrollY) + deltaHeight;

                                        // Grows the mask by about one dp on each side. Example:
                                        // densityDpi 420 gives ceil(2.625) = 3 px.
                                        int dummyMargin = (int) Math.ceil(dm.densityDpi / 160f);

                                        return new RectF(rect.left + originX - dummyMargin, rect.top + originY - dummyMargin, rect.right + originX + dummyMargin, rect.bottom + originY + dummyMargin);
                                    }

                                    // Intersects the rectangle with the view's on-screen bounds.
                                    // When the two do not overlap, the result has left greater
                                    // than right, or top greater than bottom.
                                    private RectF clipToView(RectF rect, View view) {
                                        int[] location = new int[2];
                                        view.getLocationOnScreen(location);

                                        RectF area = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

                                        return new RectF(Math.max(rect.left, area.left), Math.max(rect.top, area.top), Math.min(rect.right, area.right), Math.min(rect.bottom, area.bottom));
                                    }

                                    @Override
                                    public void onReceiveValue(String result) {
                                        // A null value ends the whole capture without a bitmap.
                                        if (result == null) {
                                            Log.w(LogTags.TAG, "Skipping WebView screenshot due to api level incompatibility");
                                            w.resumeTimers();
                                            sink.start();
                                            return;
                                        }

                                        // The string "null" means the script produced no value.
                                        // This also ends the capture without a bitmap.
                                        if (result.equals("null")) {
                                            Log.w(LogTags.TAG, "Skipping WebView screenshot due to null response from WebView");
                                            w.resumeTimers();
                                            sink.start();
                                            return;
                                        }

                                        // Compare the web view's scroll and scale with its tracked state
                                        // to detect changes such as scrolling or zooming.
                                        trackViewState(w, true);

                                        try {
                                            JSONArray data = new JSONArray(result);

                                            int count;

                                            CanvasDrawable masks = null;

                                            // Only a well-formed pair is used, and every
                                            // rectangle for this selector becomes a mask.
                                            if (data.length() == 2) {
                                                JSONArray rects = data.getJSONArray(1);

                                                for (int i = 0; i < rects.length(); i++) {
                                                    JSONArray rect = rects.getJSONArray(i);

                                                    double left = rect.getDouble(0);
                                                    double top = rect.getDouble(1);
                                                    double right = rect.getDouble(2);
                                                    double bottom = rect.getDouble(3);

                                                    // Order matters: CSS px are converted to device px
                                                    // first, then moved into root coordinates, then
                                                    // clipped.
                                                    final RectF rectF = clipToView(toScreenRect(toRect(left, top, right, bottom), w, root), w);

                                                    maskRects.add(rectF);
                                                }
                                            }

                                            // Only the callback that drops the count to zero
                                            // passes the masks of every callback and its data on.
                                            count = pendingCount.decrementAndGet();

                                            if (count == 0) {
                                                masks = new CanvasDrawable() {
                                                    @Override
                                                    public void draw(Canvas canvas, CanvasDrawable overlay) {
                                                        Paint p = new Paint();
                                                        p.setColor(Color.BLACK);

                                                        for (RectF rectF : maskRects) {
                                                            canvas.drawRect(rectF, p);
                                                        }
                                                    }
                                                };
                                                resultCallback.onResult(masks, data);
                                            }
                                            w.resumeTimers();
                                        } catch (JSONException e) {
                                            Log.e(LogTags.TAG, "Error during receiving selector rect: ", e);
                                        }
                                    }
                                };

                                // Each action draws the delegate first and then starts the script.
                                // Actions run only after every WebView has been tracked.
                                actions.add(new Runnable() {
                                    @Override
                                    public void run() {
                                        delegate.draw(canvas, null);
                                        evaluate(w, script, callback);
                                    }
                                });
                            }
                        } else {
                            // no selectors, finish without hidden elements
                            if (totalViewCount == 1 && pendingCount.get() == 0) {
                                // Without selectors, the view is rendered with no masks once the
                                // count reaches zero.
                                painter.render((CanvasDrawable) null);
                                sink.stop();
                                sink.log(LogLevel.I, "Took a screenshot with 0 hidden WebView elements");
                            }
                        }
                    }
                }

                // No WebView was found under any root, so the capture finishes here with a plain
                // render.
                if (totalViewCount == 0) {
                    // No web views exist, close it here
                    painter.render((CanvasDrawable) null);
                    sink.stop();
                    sink.log(LogLevel.I, "Took a screenshot with 0 WebViews");
                }

                for (Runnable action : actions) {
                    action.run();
                }
            }
        };
    }

    /**
     * Installs a mutation observer on each WebView to detect mutations during the
     * screen capture window.
     * <p/>
     * Once every observer script has been evaluated, the capture trigger is called.
     */
    public void installObservers() {
        // Resets the states and the count from any earlier capture before the new observers are
        // counted.
        sink.log(LogLevel.I, "Installing WebView mutation observers...");

        viewStates.clear();
        pendingCount.set(0);

        int totalViewCount = 0;

        for (View root : views) {
            for (WebView view : ViewUtils.findViewsOfType(root, WebView.class)) {
                totalViewCount++;
                installMutationObserver(view, painter);
            }
        }

        if (totalViewCount == 0) {
            // No web views exist, close it here
            painter.render((CanvasDrawable) null);
            sink.stop();
            sink.log(LogLevel.I, "Took a screenshot with 0 WebViews");
        }
    }


    /**
     * Increments before the call, so the callback's decrement can never run ahead of it.
     */
    private void evaluate(WebView view, String script, ValueCallback<String> callback) {
        pendingCount.incrementAndGet();
        view.evaluateJavascript(script, callback);
    }

    /**
     * Installs a mutation observer. This is used to detect changes in views during the capture window
     * from user events, that way we can be sure that any data we generate to paint is not stale.
     * @param view the web view to install the observer on
     * @param painter the painter handed to the capture trigger
     */
    private void installMutationObserver(WebView view, MaskedViewRenderer painter) {
        // Each WebView gets its own trigger. Only the one whose callback drops the count to zero
        // fires.
        final WebViewCapture.CaptureTrigger onWebViewsWritten = createTrigger(views, painter);
        evaluate(view, "(function() {" + "    const body = document.getElementsByTagName('body')[0];"
                + "    const config = { attributes: true, childList: true, subtree: true };"
                + "    const callback = function(mutations) {" + "        body._lanviza_mutation_counter++;"
                + "    };" + "    const observer = new MutationObserver(callback);"
                + "    observer.observe(body, config);" + "    body._lanviza_mutation_counter = 0;"
                + "    body._lanviza_mutation_observer = observer;" + "})();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                int count = pendingCount.decrementAndGet();
                if (count == 0) {
                    onWebViewsWritten.trigger();
                }
            }
        });
    }

    /**
     * Track a WebView's state to detect changes during the screen capture
     * window.
     *
     * @param view WebView to track
     */
    void trackView(WebView view) {
        trackViewState(view, false);
    }

    /**
     * The first call records the baseline, and later calls only compare against it. Each
     * WebViewState built here also switches the view to a hardware layer. The baseline keeps the
     * original layer type, which restoreLayerType puts back later.
     */
    private void trackViewState(WebView view, boolean scrollOnly) {
        // Save existing view state so that we can compare them later

        if (!viewStates.containsKey(view)) {
            viewStates.put(view, new WebViewState(view));
        } else {
            WebViewState prev = viewStates.get(view);
            WebViewState next = new WebViewState(view);
            // A full comparison covers drawable state, caches, drawing time and content height.
            // Calls after the scripts compare only scroll and scale.
            if (!scrollOnly) {
                if (!prev.equals(next)) {
                    prev.invalidate();
                }
            } else if (!prev.sameScrollAndScale(next)) {
                prev.invalidate();
            }
        }

    }

    /**
     * Creates a result callback that processes WebView evaluation results,
     * handling mutation detection and painting.
     * <p/>
     * Checks for mutations during the screenshot window and paints the masks if the capture is valid.
     * If mutations are detected, the screenshot is dropped.
     *
     * @param keywords Set of CSS selectors to match for hiding elements
     * @return A ResultCallback instance for handling evaluation results
     */
    private ResultCallback createResultCallback(final Set<String> keywords) {
        return new ResultCallback() {
            @Override
            public void onResult(CanvasDrawable overlay, JSONArray resultObject) {
                if (keywords.size() > 0) {
                    // A WebView reachable from more than one root is checked only once.
                    final Set<WebView> processedViews = new HashSet<>();

                    for (View root : views) {
                        final List<WebView> webViews = ViewUtils.findViewsOfType(root, WebView.class);

                        for (final WebView view : webViews) {
                            if (processedViews.contains(view)) {
                                continue;
                            }

                            processedViews.add(view);

                            int count;

                            boolean valid = true;

                            trackViewState(view, true);

                            // skip if resultObject is null
                            if(resultObject==null) {
                                Log.w(LogTags.TAG, "Skipping WebView screenshot due to api level incompatibility");
                                sink.start();
                                return;
                            }

                            // the mutation counter must be zero
                            if (resultObject.optJSONArray(0) == null | !resultObject.optJSONArray(0).toString().equals("[0]")) {
                                Log.v(LogTags.TAG, "Mutation observed during screenshots of WebView, skipping sending screenshots! "
                                        + resultObject.optJSONArray(0));
                                for (WebViewState state : viewStates.values()) {
                                    state.restoreLayerType();
                                }
                                sink.start();
                                return;
                            }

                            count = pendingCount.get();

                            if (count == 0) {
                                /*
                                If a change was detected during the screen capture
                                window, the following `isValid` call will return false and skip
                                sending this screenshot
                                */
                                for (WebView k : viewStates.keySet()) {
                                    trackViewState(view, true);
                                    valid = valid && viewStates.get(k).isValid();
                                }

                                final boolean isValid = valid;

                                // A null overlay means no mask was built, and the capture is
                                // dropped the same way as when a state is invalid.
                                if(overlay == null || !isValid) {
                                    Log.v(LogTags.TAG, "Mutation detected during screenshots of WebView due to user gesture or DOM animations, skipping sending screenshots!");
                                    for (WebViewState state : viewStates.values()) {
                                        state.restoreLayerType();
                                    }
                                    sink.start();
                                } else {
                                    // getCanvas wraps a fresh copy of the bitmap, and the masks
                                    // are painted on the copy that stop() will send.
                                    canvas = sink.getCanvas();
                                    overlay.draw(canvas, null);

                                    /*
                                    Check again *after* a delay that the state hasn't changed
                                    while the masks were painted. Call the sink stop() if valid.
                                    */
                                    root.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs MUTATION_DEBOUNCE_MS after the masks are drawn.
                                            // Layer types are restored here whether or not the
                                            // capture is accepted.
                                            boolean isValid = true;
                                            for (WebView webView : viewStates.keySet()) {
                                                trackViewState(webView, true);

                                                isValid = isValid && viewStates.get(webView).isValid();
                                                viewStates.get(webView).restoreLayerType();
                                            }

                                            if (isValid) {
                                                sink.stop();
                                                sink.log(LogLevel.I, "Took a screenshot with " + keywords.size() + " hidden web elements");
                                            } else {
                                                Log.v(LogTags.TAG, "Mutation detected during screenshots of WebView after threshold delay!");
                                                sink.start();
                                            }
                                        }
                                    }, MUTATION_DEBOUNCE_MS);
                                }
                            }
                        }
                    }
                } else {
                    // no selectors: finish once no evaluation is pending
                    if (pendingCount.get() == 0) {
                        painter.render((CanvasDrawable) null);
                        sink.stop();
                        sink.log(LogLevel.I, "Took a screenshot with 0 hidden WebView elements");
                    }
                }
            }
        };
    }

    private CaptureTrigger createTrigger(List<View> roots, MaskedViewRenderer painter) {
        return new VisualStateCapture(this, roots, painter);
    }
}
