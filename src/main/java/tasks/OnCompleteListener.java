package tasks;

import com.google.android.gms.tasks.Task;

/**
 * Represents a listener that, once passed to a task, will be invoked following the
 * task's completion.
 */
public interface OnCompleteListener<TResult> {

   /**
    * Receives the task itself rather than a result or an exception.
    */
   void onComplete(Task<TResult> task);
}
