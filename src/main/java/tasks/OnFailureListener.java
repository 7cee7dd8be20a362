package tasks;

/**
 * Represents a listener for any failure that may occur during the execution
 * of a task.
 */
public interface OnFailureListener {

   /**
    * FailureNotifier never passes null here, because checkNotNull throws first.
    */
   void onFailure(Exception exception);
}
