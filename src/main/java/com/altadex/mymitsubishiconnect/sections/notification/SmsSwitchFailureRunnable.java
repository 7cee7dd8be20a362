/*
 * Runs on the UI thread when SMS terms cannot be loaded after the SMS switch was turned on: turns
 * that switch back off, hides the overlay and shows the generic error popup.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.R;

class SmsSwitchFailureRunnable implements Runnable {
    final SmsSwitchLegalCallback callback;

    SmsSwitchFailureRunnable(SmsSwitchLegalCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.toggle.setCheckedSilent(false);
        callback.section.setOverlayHidden(true);
        callback.section.showFailurePopup(callback.section.mainActivity(), callback.section.getString(R.string.ev_base_error_msg), null);
    }
}
