/*
 * Final step of the popup chain: when the popup is closed, it turns the progress circle white,
 * finishes the operation through onOperationResult with no message and no visibility transition,
 * and re-enables the navigation button.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.graphics.Color;

import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;

class DismissCallback extends IPopupCallback {
    final PopupRunnable runnable;
    DismissCallback(PopupRunnable pr) {
        this.runnable = pr;
    }

    @Override
    public void onPopupDismissed() {
        this.runnable.feedback.progress.setCircleColor(Color.WHITE);
        this.runnable.feedback.owner.onOperationResult(this.runnable.feedback.progress, null, false);
        this.runnable.feedback.owner.mBtnNavRight.setEnabled(true);
    }
}
