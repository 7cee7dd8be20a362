package tasks;

/**
 * Represents a callback that you can register on a TaskCanceller in order
 * to handle cases when the task has been canceled.
 */
public interface OnCanceledHandler {
   /**
    * Called when the TaskCanceller it was registered on is canceled.
    */
   void onCanceled();
}
