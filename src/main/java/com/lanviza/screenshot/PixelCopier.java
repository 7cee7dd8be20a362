/*
 * Composites screenshots of several root views onto one shared canvas with the platform PixelCopy
 * API. captureAll walks the views, listing each one's hidden descendants, invalidating it and
 * registering a draw listener that waits for the next frame before a copy task requests a surface
 * or window copy. Every per-view ending (skipped, timed out, rejected, failed or copied)
 * increments completedCount, and only the ending that reaches views.size() reports to the
 * CanvasProvider. It reports stop when every copy succeeded and start otherwise. View regions are
 * appended to the regions list along the way.
 */
package com.lanviza.screenshot;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.PixelCopy;
import android.view.PixelCopy.OnPixelCopyFinishedListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.lanviza.LogTags;
import com.lanviza.events.LogEvent;
import com.lanviza.support.ImageDecoder;
import com.lanviza.support.ViewInfo;
import com.lanviza.support.ViewUtils;
import com.lanviza.support.WindowHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PixelCopier {

    /**
     * How long a view waits for a draw before it is counted as finished without a copy.
     */
    static final long TIMEOUT_MS = 1000L;
    /**
     * Delay between the first observed draw and the copy request.
     */
    static final long SCREENSHOT_DELAY_MS = 64L;
    /**
     * A single SurfaceView must cover more than this share of the screen to be copied directly
     * instead of its window.
     */
    static final float VISIBLE_RATIO = 0.8f;
    /**
     * Shared by every per-view path and never reset, so one instance serves one captureAll pass;
     * the pass ends when it reaches views.size().
     */
    AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * Set when any root view's copy fails or is incomplete.
     */
    private final AtomicBoolean anyCopyFailed = new AtomicBoolean(false);
    private final Canvas canvas;
    /**
     * Root views of one pass; their count decides which ending reports the result.
     */
    final List<View> views;
    /**
     * Output list to which captureAll appends each view's collected view infos.
     */
    private final List<ViewInfo> regions;
    private final HiddenViews hiddenViews;

    /**
     * Receives log messages and then one stop on success or one start on failure.
     */
    final CanvasProvider listener;

    public PixelCopier(Canvas canvas,
                       List<View> allViews,
                       List<ViewInfo> viewInfos,
                       HiddenViews currentHiddenInfo,
                       CanvasProvider captureListener) {
        this.canvas = canvas;
        this.views = allViews;
        this.regions = viewInfos;
        this.hiddenViews = currentHiddenInfo;
        this.listener = captureListener;
    }

    @SuppressLint("NewApi")
    void requestSurfaceCopy(SurfaceView surface, Bitmap bitmap, CompletionCheckList checks, long starting) {
        // The request is issued under this instance's lock, and its result is delivered on the
        // main thread.
        synchronized (this) {
            PixelCopy.request(
                    surface,
                    bitmap,
                    createCopyListener(bitmap, checks, starting, CopyTarget.SURFACE), new Handler(Looper.getMainLooper()));
        }
    }

    @SuppressLint("NewApi")
    void requestWindowCopy(Window window, Bitmap bitmap, CompletionCheckList checks, long starting) {
        synchronized (this) {
            PixelCopy.request(
                    window,
                    bitmap,
                    createCopyListener(bitmap, checks, starting, CopyTarget.WINDOW), new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Copies finish asynchronously, so this returns before the canvas is filled, while regions are
     * filled before it returns.
     */
    public void captureAll() {
        for (View view : views) {
            captureView(canvas, hiddenViews, view);
            regions.addAll(ViewUtils.collectViewInfos(view));
        }
    }

    @SuppressLint("NewApi")
    private void captureView(Canvas screenCanvas, final HiddenViews hiddenViews, final View view) {
        Window window = WindowHelper.getWindowOf(view);
        // A view without a ready window is counted as done with no copy and may be the ending that
        // reports the pass.
        if (window == null || window.peekDecorView() == null) {
            if (completedCount.incrementAndGet() >= views.size()) {
                Log.d(LogTags.TAG, "Window is not ready for pixel copy");
                listener.start();
            }
            return;
        }
        final CompletionCheckList completionChecks = new CompletionCheckList();

        // Each hidden id found under this view gets a completion check and is invalidated so it
        // redraws before the copy.
        for (Integer id : hiddenViews.getHiddenIds()) {

            View viewToHide = view.findViewById(id);

            if (viewToHide != null) {

                completionChecks.add(new CompletionCheck(viewToHide));

                viewToHide.invalidate();
            }
        }
        final long beginAt = System.currentTimeMillis();

        // One canvas-sized ARGB_8888 bitmap per view; each successful copy is drawn over the whole
        // canvas at 0,0, so whichever copy finishes later lands on top.
        final Bitmap bitmap = Bitmap.createBitmap(screenCanvas.getWidth(), screenCanvas.getHeight(), Bitmap.Config.ARGB_8888);

        // Below API 26 this path makes no copy and only counts the view as done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (completedCount.incrementAndGet() >= views.size()) {
                Log.d(LogTags.TAG, "Api level error for pixel copy");
                listener.start();
            }
            return;
        }

        // The view is invalidated after the listener is created so a draw follows, and schedule
        // arms the timeout after the listener is registered.
        DrawWaiter drawWaiter = createDrawListener(window, view, bitmap, completionChecks, beginAt);

        view.invalidate();

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnDrawListener(drawWaiter);

        drawWaiter.schedule();
    }

    @SuppressLint("NewApi")
    private DrawWaiter createDrawListener(final Window window, final View view, final Bitmap bitmap, final CompletionCheckList views, final long beginAt) {
        return new PixelCopyDrawListener(this, view, window, bitmap, views, beginAt);
    }

    /**
     * Passes each checked view to ImageDecoder.maskView on the copied bitmap, holding the bitmap's
     * lock while it does.
     */
    private void restoreViews(Bitmap bitmap, CompletionCheckList views) {
        synchronized (bitmap) {
            for (CompletionCheck completionCheck : views) {
                ImageDecoder.maskView(bitmap, completionCheck.view);
            }
        }
    }

    @SuppressLint("NewApi")
    private OnPixelCopyFinishedListener createCopyListener(final Bitmap bitmap, final CompletionCheckList views, final long beginAt, final CopyTarget copyTarget) {
        return new OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                final long endTime = System.currentTimeMillis();
                try {
                    // Masking runs only when every hidden view's check reports complete; otherwise
                    // the copy is treated as failed below.
                    boolean isCompleted = views.allComplete();
                    if (isCompleted) {
                        restoreViews(bitmap, views);
                    }

                    // Each successful, complete copy is drawn onto the canvas at 0,0.
                    if (copyResult == PixelCopy.SUCCESS && isCompleted) {
                        canvas.drawBitmap(bitmap, 0, 0, null);
                    } else {
                        anyCopyFailed.set(true);
                    }

                    // Only the last view to finish reports the outcome of all views.
                    if (completedCount.incrementAndGet() >= PixelCopier.this.views.size()) {

                        // Example with two views: if the first copy succeeds and the second fails,
                        // the second brings the count to 2 and its non-SUCCESS result calls start.
                        // If the first failed and the second succeeded, anyCopyFailed sends the
                        // second to the last branch, which also calls start.
                        if (copyResult != PixelCopy.SUCCESS) {
                            Log.d(LogTags.TAG, "PixelCopy Result Error " + (endTime - beginAt));
                            listener.log(LogEvent.LogLevel.I, "PixelCopy result error " + copyResult + ", time: " + (endTime - beginAt));
                            listener.start();
                        } else if (isCompleted && !anyCopyFailed.get()) {
                            // Names only the target of the copy that ended the pass, even when
                            // other views used the other target.
                            String screenName = CopyTarget.WINDOW == copyTarget ? "window" : "window with surface(s)";
                            String message = "Took a screenshot with " + PixelCopier.this.views.size() + " " + screenName + ", " + views.size()
                                    + " hidden views, time: " + (endTime - beginAt);

                            listener.log(LogEvent.LogLevel.I, message);
                            listener.stop();
                        } else {
                            listener.log(LogEvent.LogLevel.I, "Skipping invalid screenshot, time: " + (endTime - beginAt));
                            listener.start();
                        }
                    }
                } catch (Throwable ue) {
                    anyCopyFailed.set(true);
                    if (completedCount.incrementAndGet() >= PixelCopier.this.views.size()) {
                        Log.d(LogTags.TAG, "Draw error during pixel copy " + (endTime - beginAt), ue);
                        listener.start();
                    }

                }
            }
        };
    }

    @SuppressLint("NewApi")
    abstract static class DrawWaiter implements ViewTreeObserver.OnDrawListener {
        public abstract void schedule();
    }

    private enum CopyTarget {
        WINDOW,
        SURFACE;

        public static CopyTarget parse(String name) {
            return Enum.valueOf(CopyTarget.class, name);
        }
    }
}
