/*
 * Runnable posted by a SuccessTaskListener that passes the task's result to the listener. It
 * re-checks under the owner's lock that clearListener has not nulled the listener since dispatch,
 * and the callback runs inside that lock.
 */
package tasks;

import com.google.android.gms.tasks.Task;

final class SuccessNotifier implements Runnable {
    final SuccessTaskListener owner;
    final Task task;

    SuccessNotifier(SuccessTaskListener successTaskListener, Task task) {
        this.owner = successTaskListener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessTaskListener.getLock(this.owner)) {
            SuccessTaskListener successTaskListener = this.owner;
            if (SuccessTaskListener.getListener(successTaskListener) != null) {
                SuccessTaskListener.getListener(successTaskListener).onSuccess(this.task.getResult());
            }
        }
    }
}
