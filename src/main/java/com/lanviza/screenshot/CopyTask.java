/*
 * Issues the pixel copy for one root view once its draw has settled, choosing between copying a
 * lone large SurfaceView and copying the whole window. All inputs come from the
 * PixelCopyDrawListener that posted it. When no copy can be requested, it counts the view as
 * finished on the shared PixelCopier counter instead.
 */
package com.lanviza.screenshot;

import android.util.Log;
import android.view.SurfaceView;

import com.lanviza.LogTags;
import com.lanviza.support.ViewUtils;

import java.util.List;

class CopyTask implements Runnable {
    final PixelCopyDrawListener drawListener;

    CopyTask(PixelCopyDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    public void run() {
        if (drawListener.window.peekDecorView() != null) {
            try {
                List<SurfaceView> surfaces = ViewUtils.findViewsOfType(drawListener.view, SurfaceView.class);
                // Exactly one SurfaceView covering more than 80% of the screen is copied directly;
                // with zero surfaces, several, or a smaller one, the window is copied.
                if (surfaces.size() == 1 && ViewUtils.screenAreaRatio(surfaces.get(0)) > PixelCopier.VISIBLE_RATIO) {
                    drawListener.owner.requestSurfaceCopy(surfaces.get(0), drawListener.bitmap, drawListener.checks, drawListener.startTime);
                } else {
                    drawListener.owner.requestWindowCopy(drawListener.window, drawListener.bitmap, drawListener.checks, drawListener.startTime);
                }
            } catch (IllegalArgumentException ise) {
                // A rejected request still counts as one finished view; if it brings the count up
                // to the number of views, the provider's start is called.
                if (drawListener.owner.completedCount.incrementAndGet() >= drawListener.owner.views.size()) {
                    Log.d(LogTags.TAG, "Illegal pixel copy request", ise);
                    drawListener.owner.listener.start();
                }
            }
        } else {
            // The window lost or never had its decor view, so the view is counted as done without
            // a copy.
            if (drawListener.owner.completedCount.incrementAndGet() >= drawListener.owner.views.size()) {
                Log.d(LogTags.TAG, "Window is not ready for pixel copy");
                drawListener.owner.listener.start();
            }
        }
    }
}
