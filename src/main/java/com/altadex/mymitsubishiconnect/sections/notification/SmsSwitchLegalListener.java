/*
 * Handles the answer to the SMS terms dialog raised by the switch. Accepting sends the property
 * through updatePropertyChannel, which manages progress, the overlay and reverting the switch on
 * failure, and logs acceptance; declining turns the switch off, hides the overlay and logs
 * cancellation.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.views.dialog.LegalDialog;

class SmsSwitchLegalListener implements LegalDialog.LegalDialogListener {
    final SmsSwitchLegalCallback callback;

    SmsSwitchLegalListener(SmsSwitchLegalCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActionClicked(LegalDialog dialog) {
        dialog.dismiss();
        callback.section.updatePropertyChannel(callback.toggle, callback.property);
        callback.section.sendEventAnalytics(Constants.GoogleAnalyticsEvents.SMSTermsAccepted.toString(),
                "notifications");
    }

    @Override
    public void onDismissClicked(LegalDialog dialog) {
        dialog.dismiss();
        // No request is sent here, so the switch alone is reset to off.
        callback.toggle.setCheckedSilent(false);
        callback.section.setOverlayHidden(true);
        callback.section.sendEventAnalytics(Constants.GoogleAnalyticsEvents.SMSTermsCancelled.toString(),
                "notifications");
    }
}
