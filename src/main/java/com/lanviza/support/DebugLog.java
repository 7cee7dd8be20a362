/*
 * Provides static logging entry points, a helper that switches an activity window to fullscreen,
 * and a check for whether the Espresso test library is on the classpath, computed once and then
 * cached.
 */
package com.lanviza.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An internal log replacement for SDK debug messages.
 */
@SuppressWarnings({"UnusedDeclaration", "PMD"})
public class DebugLog {
    private static final int DEFAULT_LOG_LEVEL = Log.INFO;
    private static final boolean ENABLED = true;
    private static AtomicBoolean testsRunning;

    public DebugLog() {
    }

    public static void logWithLevel(int level, String message, Throwable e) {
    }

    public static void log(String message, Throwable e) {
    }

    @SuppressLint("MissingPermission")
    public static void enableFullscreen(Activity currentActivity) {
        setFullscreen(currentActivity, true);
    }

    // This can only set the flag. A call with on false, or from any thread other than main, does
    // nothing, so it never clears fullscreen.
    @SuppressLint("MissingPermission")
    public static void setFullscreen(Activity currentActivity, boolean on) {
        // Technically this can only run on the main/UI thread, so check that if needed.
        if (ThreadUtils.isMainThread() && on) {
            Window window = currentActivity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static synchronized boolean isRunningInTests() {
        // The result is computed once and kept for later calls. The method is synchronized, so two
        // first callers cannot both run the lookup. Finding the Espresso class counts as running
        // in tests.
        if (testsRunning == null) {
            boolean isTesting;
            try {
                Class.forName("androidx.test.espresso.Espresso");
                logValues("Running in tests");
                isTesting = true;
            } catch (ClassNotFoundException e) {
                isTesting = false;
            }

            testsRunning = new AtomicBoolean(isTesting);
        }

        return testsRunning.get();
    }

    // Requires at least one argument and no null elements: v.toString() throws on a null, and
    // args[args.length - 1] throws on an empty call. Each value is followed by a newline. A
    // trailing Throwable is also passed on separately to log.
    public static void logValues(Object... args) {
        StringBuilder sb = new StringBuilder("");

        for (Object v : args) {
            sb.append(v.toString());
            sb.append('\n');
        }

        if (args[args.length - 1] instanceof Throwable) {
            Throwable e = (Throwable) args[args.length - 1];
            log(sb.toString(), e);
        } else {
            log(sb.toString(), null);
        }
    }

    public @interface NoLog {
    }
}
