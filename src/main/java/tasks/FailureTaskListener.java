/*
 * Holds an OnFailureListener and forwards a failed task's exception to it on a chosen executor.
 * dispatch skips successful and canceled tasks and posts a FailureNotifier while the listener is
 * still set; clearListener nulls the listener under the shared lock, so notifications posted later
 * find nothing to call.
 */
package tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class FailureTaskListener implements TaskListener {
    private final Executor executor;
    /**
     * Not final because clearListener sets it to null; every write and the checks in this class
     * happen under lock.
     */
    private OnFailureListener listener;
    private final Object lock = new Object();

    public FailureTaskListener(@NonNull Executor executor, @NonNull OnFailureListener onFailureListener) {
        this.executor = executor;
        this.listener = onFailureListener;
    }

    static OnFailureListener getListener(FailureTaskListener failureTaskListener) {
        return failureTaskListener.listener;
    }

    static Object getLock(FailureTaskListener failureTaskListener) {
        return failureTaskListener.lock;
    }

    @Override
    public final void dispatch(Task task) {
        // A task counts as failed here only when it is neither successful nor canceled.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new FailureNotifier(this, task));
    }

    @Override
    public final void clearListener() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
