/*
 * Runnable that a FailureTaskListener posts to its executor to report a failed task. It re-checks
 * the listener under the owner's lock, since clearListener may have nulled it after dispatch, and
 * passes the task's exception, which checkNotNull requires to be present. The callback runs while
 * the lock is held, so clearListener waits until it returns.
 */
package tasks;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.internal.Preconditions;

final class FailureNotifier implements Runnable {
    final FailureTaskListener owner;
    final Task task;

    FailureNotifier(FailureTaskListener failureTaskListener, Task task) {
        this.owner = failureTaskListener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (FailureTaskListener.getLock(this.owner)) {
            FailureTaskListener failureTaskListener = this.owner;
            if (FailureTaskListener.getListener(failureTaskListener) != null) {
                FailureTaskListener.getListener(failureTaskListener).onFailure((Exception) Preconditions.checkNotNull(this.task.getException()));
            }
        }
    }
}
