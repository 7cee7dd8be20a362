/*
 * Runs on the UI thread once the pairing wait time has expired. It shows an info popup whose
 * dismissal, handled by PopupDismissCallback, leads back to vehicle connection.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.tools.DLog;

class WaitTimeoutRunnable implements Runnable {
    final DGAutoPairingInstructionsSection section;

    WaitTimeoutRunnable(DGAutoPairingInstructionsSection section) {
        this.section = section;
    }

    @Override
    public void run() {
        // The callback keeps a reference to this runnable so that it can later reach the section
        // it must replace.
        PopupDismissCallback callback = new PopupDismissCallback(this);
        DLog.logDebug("pingServerForPairingStatus", "Exiting from registration auto pairing because wait time expire");
        section.showPopup(section.mainActivity(), section.getString(R.string.connect_app_popup_too_long_pairing_time_failed_desc), callback, Section.PopUpType.INFO, true);
    }
}
