/*
 * Lifecycle callback, one per activity's LifecycleFragment under the key "TaskOnStopCallback",
 * that keeps weak references to TaskListeners and clears them when the activity stops. getOrCreate
 * looks the callback up under the fragment's lock and builds one if absent; addListener records
 * listeners, and onStop calls clearListener on each one still reachable and then empties the list,
 * so each registration is cleared at most once.
 */
package tasks;

import android.app.Activity;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class TaskOnStopCallback extends LifecycleCallback {
    /**
     * Weak references keep this list from holding listeners alive; entries whose listener was
     * collected are skipped in onStop.
     */
    private final List pendingListeners;

    public static TaskOnStopCallback getOrCreate(Activity activity) {
        TaskOnStopCallback taskOnStopCallback;
        LifecycleFragment fragment = LifecycleCallback.getFragment(activity);
        // Locking on the fragment makes lookup and creation one step, so two threads asking for
        // the same activity end up with one callback.
        synchronized (fragment) {
            taskOnStopCallback = (TaskOnStopCallback) fragment.getCallbackOrNull("TaskOnStopCallback", TaskOnStopCallback.class);
            if (taskOnStopCallback == null) {
                taskOnStopCallback = new TaskOnStopCallback(fragment);
            }
        }
        return taskOnStopCallback;
    }

    @Override
    public final void onStop() {
        synchronized (this.pendingListeners) {
            for (WeakReference weakReference : (List<WeakReference>) this.pendingListeners) {
                TaskListener taskListener = (TaskListener) weakReference.get();
                if (taskListener != null) {
                    taskListener.clearListener();
                }
            }
            this.pendingListeners.clear();
        }
    }

    public final void addListener(TaskListener taskListener) {
        synchronized (this.pendingListeners) {
            this.pendingListeners.add(new WeakReference(taskListener));
        }
    }

    private TaskOnStopCallback(LifecycleFragment fragment) {
        super(fragment);
        this.pendingListeners = new ArrayList();
        // Registering under the same key that getOrCreate queries is what lets later calls find
        // this instance.
        mLifecycleFragment.addCallback("TaskOnStopCallback", this);
    }
}
