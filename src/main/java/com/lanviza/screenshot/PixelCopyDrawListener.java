/*
 * Waits for the first draw of one root view after it was invalidated, then schedules the copy. The
 * first onDraw and the timeout race, and the pending flag, checked under the lock, lets only one
 * of them act. onDraw posts the copy task after a short delay and posts its own removal from the
 * view tree observer. The timeout counts the view as finished without a copy.
 */
package com.lanviza.screenshot;

import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

class PixelCopyDrawListener extends PixelCopier.DrawWaiter {
    /**
     * Alias of this object, used both as the lock and as the listener to remove, so all three
     * tasks refer to the same object.
     */
    final PixelCopier.DrawWaiter lock = this;
    final PixelCopier owner;
    final View view;
    final Window window;
    final Bitmap bitmap;
    final CompletionCheckList checks;
    final long startTime;
    /**
     * Cleared by whichever of onDraw and TimeoutTask runs first; read and written only under lock.
     */
    boolean pending = true;
    private Runnable timeoutTask;
    private Runnable copyTask;
    private Runnable removeListenerTask;

    PixelCopyDrawListener(PixelCopier parent,
                          View view,
                          Window window,
                          Bitmap bitmap,
                          CompletionCheckList checks,
                          long startTime) {
        this.timeoutTask = new TimeoutTask(this);
        this.copyTask = new CopyTask(this);
        this.removeListenerTask = new RemoveListenerTask(this);
        this.owner = parent;
        this.view = view;
        this.window = window;
        this.bitmap = bitmap;
        this.checks = checks;
        this.startTime = startTime;
    }

    @Override
    public void onDraw() {
        synchronized (lock) {
            if (pending) {
                pending = false;
                view.postDelayed(copyTask, PixelCopier.SCREENSHOT_DELAY_MS);
                // Removal is posted rather than done here because ViewTreeObserver rejects
                // removing an OnDrawListener during its draw dispatch.
                view.post(removeListenerTask);
            }
        }
    }

    @Override
    public void schedule() {
        // The timeout stays posted after a draw; it then finds pending cleared and does nothing.
        view.postDelayed(timeoutTask, PixelCopier.TIMEOUT_MS);
    }
}
