package tasks;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Represents a mapping between a task and the operation that will execute
 * on the task once it has completed.
 */
public interface TaskContinuation<TResult, TContinuationResult> {

   /**
    * Receives the task itself rather than its result, and may throw ApiException or IOException.
    */
   TContinuationResult then(Task<TResult> task) throws ApiException, IOException;
}
