/*
 * Contract for objects that react to a finished task through dispatch and can drop their callback
 * through clearListener.
 */
package tasks;

import com.google.android.gms.tasks.Task;

interface TaskListener<T> {
    void clearListener();

    void dispatch(Task<T> task);
}
