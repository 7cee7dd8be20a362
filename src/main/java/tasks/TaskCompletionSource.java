/*
 * Wraps a TaskImpl: getTask exposes it, and the set and trySet methods complete it with a result
 * or an exception. The constructor that takes a TaskCanceller registers a CancelForwarder, so
 * cancelling through that token cancels this source's task.
 */
package tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * Caller-facing handle that completes the {@link Task} it exposes.
 */
public class TaskCompletionSource<TResult> {

   private final TaskImpl completionSource = new TaskImpl();

   public TaskCompletionSource() {}

   /**
    * Static accessor that lets CancelForwarder reach the private TaskImpl.
    */
   static TaskImpl getCompletionSource(TaskCompletionSource taskCompletionSource) {
      return taskCompletionSource.completionSource;
   }

   public TaskCompletionSource(@NonNull TaskCanceller canceller) {
      // The field initializer has already run when this executes, so the forwarder never sees a
      // null TaskImpl.
      canceller.register(new CancelForwarder(this));
   }

   public void setResult(TResult result) {
      completionSource.setResult(result);
   }

   public void setException(Exception exception) {
      completionSource.setException(exception);
   }

   public boolean trySetException(Exception exception) {
      return completionSource.trySetException(exception);
   }

   public boolean trySetResult(TResult result) {
      return completionSource.trySetResult(result);
   }

   public Task<TResult> getTask() {
      return completionSource;
   }
}
