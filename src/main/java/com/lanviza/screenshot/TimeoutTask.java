/*
 * Ends the wait for one view when no draw arrived in time, counting it as finished without a copy
 * and calling the provider's start if it is the last.
 */
package com.lanviza.screenshot;

import android.util.Log;

import com.lanviza.LogTags;

class TimeoutTask implements Runnable {
    final PixelCopyDrawListener drawListener;

    TimeoutTask(PixelCopyDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    public void run() {
        synchronized (drawListener.lock) {
            // Does nothing if onDraw already claimed the view, so the draw path and the timeout
            // path never both count it.
            if (drawListener.pending) {
                drawListener.pending = false;
                if (drawListener.owner.completedCount.incrementAndGet() >= drawListener.owner.views.size()) {
                    Log.d(LogTags.TAG, "Pixel copy timeout");
                    drawListener.owner.listener.start();
                }
            }
        }
    }
}
