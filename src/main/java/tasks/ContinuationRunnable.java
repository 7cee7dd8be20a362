/*
 * Runs a relay's SuccessContinuation on the finished task's value and links the task it returns
 * back to the relay. Each path ends in one call on the relay: a RuntimeExecutionException is
 * unwrapped to its cause when that cause is an Exception, a CancellationException becomes a
 * cancel, any other exception a failure, and a null returned task a NullPointerException failure.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class ContinuationRunnable implements Runnable {
    final TaskCompletionRelay owner;
    final Task task;

    ContinuationRunnable(TaskCompletionRelay taskCompletionRelay, Task task) {
        this.owner = taskCompletionRelay;
        this.task = task;
    }

    @Override
    public final void run() {
        Task task;
        try {
            task = TaskCompletionRelay.getContinuation(this.owner).then(this.task.o());
        } catch (RuntimeExecutionException e) {
            // A cause that is an Error rather than an Exception cannot be passed to onFailure, so
            // the wrapper itself is reported instead.
            if (e.getCause() instanceof Exception) {
                this.owner.onFailure((Exception) e.getCause());
                return;
            } else {
                this.owner.onFailure(e);
                return;
            }
        } catch (CancellationException e) {
            this.owner.onCanceled();
            return;
        } catch (Exception e) {
            this.owner.onFailure(e);
            return;
        }
        if (task == null) {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        TaskCompletionRelay taskCompletionRelay = this.owner;
        // The relay is handed to the returned task three times with the direct executor, which
        // runs any runnable inline on the calling thread.
        Executor executor = TaskExecutors.DIRECT_EXECUTOR;
        task.h(executor, taskCompletionRelay);
        task.e(executor, this.owner);
        task.a(executor, this.owner);
    }
}
