/*
 * Turns capture outcomes into at most one ScreenshotCallback delivery. A done flag, guarded by
 * this object's lock, lets the first of a data capture, a plain capture, an error or the scheduled
 * timeout reach the delegate, and later outcomes are dropped. After every outcome, an optional
 * pending task runs once and is then cleared. Logging goes to the fallback logger, and each
 * session request builds a CaptureMethod from the session source.
 */
package com.lanviza.screenshot;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanviza.events.CaptureMethod;
import com.lanviza.events.LogEvent;
import com.lanviza.support.ScreenshotResult;
import com.lanviza.support.ViewInfo;
import com.lanviza.support.ViewNode;

import java.util.List;
import java.util.Set;

public class OnceCallback implements CaptureCallback {
    /**
     * Milliseconds after scheduleTimeout before a null screenshot is forced if no outcome has
     * arrived.
     */
    private static final int TIMEOUT_MS = 3000;
    private final ScreenshotCallback delegate;
    private final LogEvent.Logger fallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SessionSource sessionSource;
    /**
     * Read and written only inside blocks synchronized on this instance.
     */
    private boolean done = false;

    private Runnable pendingTask;

    public OnceCallback(SessionSource sessionSource, final LogEvent.Logger fallback, ScreenshotCallback callback) {
        this.delegate = callback;
        this.fallback = fallback;
        this.sessionSource = sessionSource;
    }

    /**
     * Clears the task after it runs, so a later outcome or the timeout cannot run it again; every
     * caller holds this object's lock.
     */
    private void runPendingTask() {
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    @Override
    public CaptureMethod getSession() {
        // Builds a new CaptureMethod on each call from the source's current value.
        return new CaptureMethod(sessionSource.current());
    }

    @Override
    public void log(LogEvent.LogLevel level, String message) {
        fallback.log(level, message);
    }

    /**
     * The timer fires on the main looper three seconds later even if a result already arrived; in
     * that case it only runs the pending task.
     */
    public void scheduleTimeout(final TimeoutListener timeoutCallback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (OnceCallback.this) {
                    if (!done) {

                        TimeoutListener callback = timeoutCallback;

                        if (callback != null) {
                            callback.onTimeout(TIMEOUT_MS);
                        }

                        if (delegate != null) {
                            delegate.onScreenshot(null);
                        }

                        done = true;
                    }

                    runPendingTask();
                }
            }
        }, TIMEOUT_MS);
    }

    @Override
    public synchronized void onCaptureWithData(final Bitmap bitmap, final ViewNode viewTree, final Set<String> textSelectors, final List<ViewInfo> viewInfoList, final long elapsedTime) {
        if (!done) {
            if (delegate != null) {
                // A null bitmap is reported to the delegate as a null screenshot, the same as an
                // error.
                if (bitmap != null) {
                    delegate.onScreenshot(new ScreenshotResult(Bitmap.createBitmap(bitmap), viewTree));
                } else {
                    delegate.onScreenshot(null);
                }
            }

            done = true;
        }

        runPendingTask();
    }

    @Override
    public synchronized void onError(CaptureError error, long elapsedTime) {
        if (!done) {
            if (delegate != null) {
                delegate.onScreenshot(null);
            }

            done = true;
        }
        runPendingTask();
    }

    @Override
    public synchronized void onCapture(final Bitmap bitmap, final long elapsedTime) {
        if (!done) {
            if (delegate != null) {
                if (bitmap != null) {
                    // Without view data, the result carries a null view tree.
                    delegate.onScreenshot(new ScreenshotResult(Bitmap.createBitmap(bitmap), null));
                } else {
                    delegate.onScreenshot(null);
                }
            }

            done = true;
        }

        runPendingTask();
    }

    /**
     * Replaces any earlier task; a task set after an outcome has been handled runs only when a
     * later outcome or the timeout arrives.
     */
    public void setPendingTask(Runnable runnable) {
        pendingTask = runnable;
    }
}
