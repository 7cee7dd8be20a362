/*
 * Runs on the UI thread when the marketing terms could not be loaded: turns the marketing switch
 * back off, hides the section's overlay and shows the generic error popup.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.R;

class MarketingFailureRunnable implements Runnable {
    final MarketingLegalCallback callback;

    MarketingFailureRunnable(MarketingLegalCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.toggle.setCheckedSilent(false);
        callback.section.setOverlayHidden(true);
        callback.section.showFailurePopup(callback.section.mainActivity(), callback.section.getString(R.string.ev_base_error_msg), null);
    }
}
