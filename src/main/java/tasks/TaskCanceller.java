package tasks;

/**
 * Token on which handlers can be registered to learn that a task was canceled.
 */
public abstract class TaskCanceller {

   /**
    * TaskCompletionSource registers a CancelForwarder here so that cancellation reaches its task.
    */
   public abstract TaskCanceller register(OnCanceledHandler handler);

   public abstract boolean isCancellable();
}
