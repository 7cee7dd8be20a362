/*
 * Detaches the draw listener from its view's current tree observer, run as a posted task after the
 * first draw.
 */
package com.lanviza.screenshot;

import android.annotation.SuppressLint;

class RemoveListenerTask implements Runnable {
    final PixelCopyDrawListener drawListener;

    RemoveListenerTask(PixelCopyDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    @SuppressLint("NewApi")
    public void run() {
        drawListener.view.getViewTreeObserver().removeOnDrawListener(drawListener.lock);
    }
}
