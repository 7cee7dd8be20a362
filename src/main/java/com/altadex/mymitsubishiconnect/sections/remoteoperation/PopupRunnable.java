/*
 * Shows the ErrorFeedback message in an OK popup on the owner's activity, with a DismissCallback
 * that finishes the operation when the popup is closed.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

class PopupRunnable implements Runnable {
    final ErrorFeedback feedback;

    PopupRunnable(ErrorFeedback ef) {
        this.feedback = ef;
    }

    @Override
    public void run() {
        this.feedback.owner.showSuccessPopupWithBtnOk(this.feedback.owner.mainActivity(), this.feedback.message, new DismissCallback(this));
    }
}
