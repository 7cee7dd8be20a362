package tasks;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;

/**
 * Encapsulates a specific piece of work, upon the successful completion of
 * a task. As part of the mapping, this will provide a resulting Task
 * representing the piece of work that was enqueued.
 */
public interface SuccessContinuation<TResult, TContinuationResult> {

   /**
    * May throw JSONException. ContinuationRunnable turns a thrown exception or a null return into
    * a failure.
    */
   Task<TContinuationResult> then(TResult result) throws JSONException;
}
