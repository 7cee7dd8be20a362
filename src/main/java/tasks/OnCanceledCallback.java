package tasks;

/**
 * Callback that is invoked when the task
 * has been canceled.
 */
public interface OnCanceledCallback {
   /**
    * TaskCompletionRelay implements this to cancel its output task.
    */
   void onCanceled();
}
