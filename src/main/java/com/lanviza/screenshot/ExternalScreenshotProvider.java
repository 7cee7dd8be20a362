/*
 * Hands a capture request to a runnable passed in from outside, falls back to another views
 * listener if that throws, and later reports the delivered bitmap with the elapsed time. onViews
 * must run before onBitmapReady, because it records the start time and the capture method that
 * onBitmapReady finishes.
 */
package com.lanviza.screenshot;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.lanviza.LogTags;
import com.lanviza.model.CaptureMethod;

public class ExternalScreenshotProvider implements ViewsListener {
    private final Runnable externalCapture;
    private final ViewsListener fallback;
    private long startTime = 0;
    private final CaptureCallback listener;
    private CaptureMethod captureMode;

    public ExternalScreenshotProvider(Runnable externalCapture, ViewsListener fallback, CaptureCallback callback) {
        this.externalCapture = externalCapture;
        this.fallback = fallback;
        this.listener = callback;
    }


    @Override
    public void onViews(View[] views, CaptureMethod mode) {
        try {
            startTime = System.currentTimeMillis();
            captureMode = mode;
            mode.setMode(CaptureMethod.CaptureMode.EXTERNAL);
            externalCapture.run();
        } catch (Throwable e) {
            Log.e(LogTags.TAG, "Error during taking screenshots by external provider.", e);
            fallback.onViews(views, mode);
        }
    }

    public void onBitmapReady(Bitmap viewBitmap) {
        captureMode.finish();
        listener.onCapture(viewBitmap, System.currentTimeMillis() - startTime);
    }
}
