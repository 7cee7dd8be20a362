/*
 * Shared executors: MAIN_EXECUTOR posts work to the main thread, while the package-private
 * DIRECT_EXECUTOR runs it inline on the caller's thread.
 */
package tasks;

import java.util.concurrent.Executor;

public abstract class TaskExecutors {

   public static final Executor MAIN_EXECUTOR = new MainThreadExecutor();
   static final Executor DIRECT_EXECUTOR = new DirectExecutor();

   public TaskExecutors() {}
}
