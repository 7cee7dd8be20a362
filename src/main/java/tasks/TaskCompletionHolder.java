package tasks;

/**
 * Owns a {@link TaskCanceller} and cancels it on request.
 */
public class TaskCompletionHolder {

   private final TaskCancellerImpl source = new TaskCancellerImpl();

   public TaskCanceller getTask() {
      return source;
   }

   /**
    * Cancels the single TaskCanceller that getTask always returns.
    */
   public void cancel() {
      source.cancel();
   }
}
