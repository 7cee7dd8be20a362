/*
 * Links a finished task to a follow-on TaskImpl through a SuccessContinuation. dispatch posts a
 * ContinuationRunnable on the executor; that runnable calls then and reports the outcome back
 * here, where onSuccess, onFailure and onCanceled set the result, the exception or the
 * cancellation on the TaskImpl.
 */
package tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class TaskCompletionRelay<TResult, TContinuationResult> implements OnSuccessListener, OnFailureListener, OnCanceledCallback, TaskListener<TResult> {
    private final SuccessContinuation<TResult, TContinuationResult> continuation;
    private final TaskImpl completionSource;
    private final Executor executor;

    public TaskCompletionRelay(@NonNull Executor executor, @NonNull SuccessContinuation<TResult, TContinuationResult> successContinuation, @NonNull TaskImpl taskImpl) {
        this.executor = executor;
        this.continuation = successContinuation;
        this.completionSource = taskImpl;
    }

    static SuccessContinuation getContinuation(TaskCompletionRelay taskCompletionRelay) {
        return taskCompletionRelay.continuation;
    }

    @Override
    public final void dispatch(Task task) {
        // The task's state is not checked here; ContinuationRunnable catches whatever reading its
        // value throws.
        this.executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onSuccess(Object result) {
        this.completionSource.setResult(result);
    }

    @Override
    public final void onCanceled() {
        this.completionSource.cancel();
    }

    @Override
    public final void onFailure(Exception exc) {
        this.completionSource.setException(exc);
    }

    @Override
    public final void clearListener() {
        // The relay has no listener to drop, so any call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
