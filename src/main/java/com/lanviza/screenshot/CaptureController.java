/*
 * Chooses which capturer handles the app's root views and starts captures. The constructor builds
 * a ViewScreenshotter configured from Config, then picks the active capturer. It uses a
 * UnityScreenshotter wrapping it when the Unity player class loads below API 26, a no-op when only
 * the Flutter plugin class loads, and otherwise the screenshotter itself. capture fetches the root
 * views and hands them, with the current session, to the active capturer, optionally on the main
 * thread. setCompletionAction swaps in an ExternalScreenshotProvider, after which deliverBitmap
 * forwards bitmaps to it.
 */
package com.lanviza.screenshot;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lanviza.LogTags;
import com.lanviza.config.Config;
import com.lanviza.events.CaptureMethod;
import com.lanviza.screenshot.ScreenshotOptions;
import com.lanviza.support.ConstantStrings;
import com.lanviza.support.ThreadUtils;
import com.lanviza.support.WindowHelper;

public class CaptureController {
    /**
     * Shared placeholder that ignores views; it is the initial active capturer and the choice when
     * Flutter is detected.
     */
    private static ViewsListener NO_OP = new ViewsListener() {
        @Override
        public void onViews(View[] views, CaptureMethod session) {
            // No action
        }
    };
    private final ViewsListener baseCapturer;
    private final CaptureCallback callback;
    private ViewsListener activeCapturer = NO_OP;
    /**
     * Filled as a side effect of isUnityPresent and handed to UnityScreenshotter.
     */
    private Class unityPlayerClass;
    private Class flutterPluginClass;

    public CaptureController(CaptureMode mode, Config config, ScreenshotOptions screenshotOptions, HiddenViews hiddenViews, CaptureCallback callback) {
        this.baseCapturer = new ViewScreenshotter(hiddenViews, callback);

        // SINGLE_USE copies four flags from config; MULTIPLE_USE copies those four plus
        // capture-enabled, web view capture and sensitive hiding. Flags a mode does not copy are
        // left as ViewScreenshotter sets them.
        switch (mode) {
            case SINGLE_USE:
                ((ViewScreenshotter) baseCapturer).setDebugLogging(config.isDebugLogging());
                ((ViewScreenshotter) baseCapturer).setIncludeMetadata(config.isIncludeMetadata());
                ((ViewScreenshotter) baseCapturer).setIncludeSelectors(config.isIncludeSelectors());
                ((ViewScreenshotter) baseCapturer).setUsePixelCopy(config.isUsePixelCopy());
                break;
            case MULTIPLE_USE:
                ((ViewScreenshotter) baseCapturer).setCaptureEnabled(config.isCaptureEnabled());
                ((ViewScreenshotter) baseCapturer).setDebugLogging(config.isDebugLogging());
                ((ViewScreenshotter) baseCapturer).setCaptureWebViews(config.isCaptureWebViews());
                ((ViewScreenshotter) baseCapturer).setHideSensitive(config.isHideSensitive());
                ((ViewScreenshotter) baseCapturer).setIncludeSelectors(config.isIncludeSelectors());
                ((ViewScreenshotter) baseCapturer).setIncludeMetadata(config.isIncludeMetadata());
                ((ViewScreenshotter) baseCapturer).setUsePixelCopy(config.isUsePixelCopy());
                break;
        }

        // Unity is probed first, so when both classes exist Unity decides and the Flutter class is
        // never looked up.
        if (isUnityPresent()) {
            // Below API 26 the Unity wrapper is used; from API 26 on, the plain screenshotter
            // handles Unity apps too.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // Handle API non support for Unity
                activeCapturer = new UnityScreenshotter(unityPlayerClass, screenshotOptions, baseCapturer, callback);
            } else {
                activeCapturer = baseCapturer;
            }
        } else {
            if (isFlutterPresent()) {
                activeCapturer = NO_OP;
            } else {
                activeCapturer = baseCapturer;
            }
        }

        this.callback = callback;
    }

    /**
     * Probes the class loader for the Unity player class and, on success, caches it in
     * unityPlayerClass.
     */
    private boolean isUnityPresent() {
        try {
            unityPlayerClass = Class.forName(ConstantStrings.UNITY_PLAYER_CLASS);
            Log.d(LogTags.TAG, "unityPlayerClass was found.");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    public void capture(boolean onlyMainThread) {

        // The session is taken before the root views are checked, so even an empty capture is
        // marked on it.
        final CaptureMethod session = callback.getSession();

        final View[] rootViews = WindowHelper.getRootViews();

        // With no windows, the session is marked empty and the callback gets all-null data with
        // zero time; the active capturer is not called.
        if (rootViews == null || rootViews.length == 0) {
            session.markEmpty();
            this.callback.onCaptureWithData(null, null, null, null, 0);
            return;
        }

        // When onlyMainThread is set and the caller is off the main thread, the work is posted to
        // the main looper and this method returns before it runs.
        if (onlyMainThread) {
            if (ThreadUtils.isMainThread()) {
                activeCapturer.onViews(rootViews, session);
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activeCapturer.onViews(rootViews, session);
                    }
                });
            }
        } else {
            activeCapturer.onViews(rootViews, session);
        }
    }

    /**
     * Replaces whatever capturer the constructor chose, including the Unity and Flutter choices;
     * the provider wraps the base screenshotter and the callback.
     */
    public void setCompletionAction(Runnable onFinish) {
        activeCapturer = new ExternalScreenshotProvider(onFinish, baseCapturer, callback);
    }

    /**
     * Returns true only after setCompletionAction has been called; otherwise the bitmap is
     * ignored.
     */
    public boolean deliverBitmap(Bitmap bitmap) {
        if (activeCapturer instanceof ExternalScreenshotProvider) {
            ((ExternalScreenshotProvider) activeCapturer).onBitmapReady(bitmap);
            return true;
        }
        return false;
    }


    /**
     * Same probe as isUnityPresent, for the Flutter plugin class, caching it in
     * flutterPluginClass.
     */
    private boolean isFlutterPresent() {
        try {
            flutterPluginClass = Class.forName(ConstantStrings.FLUTTER_PLUGIN_CLASS);
            Log.d(LogTags.TAG, "lanvizaFlutterPluginClass was found.");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    public enum CaptureMode {
        SINGLE_USE, MULTIPLE_USE;

        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown name and
         * NullPointerException for null.
         */
        public static CaptureMode parse(String name) {
            return Enum.valueOf(CaptureMode.class, name);
        }
    }
}
