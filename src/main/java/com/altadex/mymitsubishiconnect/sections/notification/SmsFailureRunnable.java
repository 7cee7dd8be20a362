/*
 * Runs on the UI thread when SMS terms for a tapped row fail to load: hides the overlay and shows
 * the generic error popup.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.R;

class SmsFailureRunnable implements Runnable {
    final SmsLegalCallback callback;

    SmsFailureRunnable(SmsLegalCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.section.setOverlayHidden(true);
        callback.section.showFailurePopup(callback.section.mainActivity(), callback.section.getString(R.string.ev_base_error_msg), null);
    }
}
