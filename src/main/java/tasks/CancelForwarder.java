/*
 * Cancel handler that a TaskCompletionSource registers on its TaskCanceller; when the canceller
 * fires, it cancels that source's TaskImpl.
 */
package tasks;

final class CancelForwarder implements OnCanceledHandler {
    final TaskCompletionSource owner;

    CancelForwarder(TaskCompletionSource taskCompletionSource) {
        this.owner = taskCompletionSource;
    }

    @Override
    public final void onCanceled() {
        TaskCompletionSource.getCompletionSource(this.owner).cancel();
    }
}
