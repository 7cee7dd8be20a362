/*
 * Collects TaskListeners and hands each one the finished task once. enqueue creates the queue on
 * first use; flush drains it one listener at a time, taking each under the lock but calling
 * dispatch outside it so listeners can run without blocking enqueue.
 */
package tasks;

import com.google.android.gms.tasks.Task;

import java.util.ArrayDeque;
import java.util.Queue;

final class ListenerQueue<T> {
    private Queue queue;
    private boolean running;
    private final Object lock = new Object();

    public final void enqueue(TaskListener taskListener) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque();
            }
            this.queue.add(taskListener);
        }
    }

    public final void flush(Task task) {
        synchronized (this.lock) {
            // The running flag makes flush single-entry: a second call while draining returns at
            // once, and listeners enqueued meanwhile are still polled by the loop already running.
            if (this.queue == null || this.running) {
                return;
            }
            this.running = true;
        }
        while (true) {
            TaskListener taskListener;
            synchronized (this.lock) {
                taskListener = (TaskListener) this.queue.poll();
                if (taskListener == null) {
                    // Cleared in the same locked block that finds the queue empty, so a later
                    // enqueue followed by flush starts a fresh drain.
                    this.running = false;
                    return;
                }
            }
            taskListener.dispatch(task);
        }
    }
}
