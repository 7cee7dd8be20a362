/*
 * Runs one second after a non-PIN error and ends the operation on the stored progress icon with no
 * message, without sending the request again.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

class RetryRunnable implements Runnable {
    final ResponseRunnable responseRunnable;

    RetryRunnable(ResponseRunnable responseRunnable) {
        this.responseRunnable = responseRunnable;
    }

    @Override
    public void run() {
        responseRunnable.delegate.vc.onOperationResult(responseRunnable.delegate.progressIcon, null, true);
    }
}
