/*
 * Holds an OnSuccessListener and delivers a successful task's result to it on the given executor.
 * dispatch ignores tasks that are not successful and posts a SuccessNotifier only while the
 * listener is set; clearListener sets it to null under the same lock, so a notification already
 * posted finds nothing and returns.
 */
package tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class SuccessTaskListener implements TaskListener {
    private final Executor executor;
    /**
     * Written under lock by clearListener; SuccessNotifier reads it through getListener while
     * holding getLock.
     */
    private OnSuccessListener listener;
    private final Object lock = new Object();

    public SuccessTaskListener(@NonNull Executor executor, @NonNull OnSuccessListener onSuccessListener) {
        this.executor = executor;
        this.listener = onSuccessListener;
    }

    static OnSuccessListener getListener(SuccessTaskListener successTaskListener) {
        return successTaskListener.listener;
    }

    static Object getLock(SuccessTaskListener successTaskListener) {
        return successTaskListener.lock;
    }

    @Override
    public final void dispatch(Task task) {
        // Failed and canceled tasks both fall through with no call.
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new SuccessNotifier(this, task));
        }
    }

    @Override
    public final void clearListener() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
