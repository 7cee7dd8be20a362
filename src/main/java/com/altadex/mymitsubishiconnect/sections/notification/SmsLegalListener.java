/*
 * Handles the answer to the SMS terms dialog opened from a row tap. Accepting opens the
 * notification setup screen for the held property and logs acceptance; declining only hides the
 * overlay and logs cancellation, as no switch was changed.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.views.dialog.LegalDialog;

class SmsLegalListener implements LegalDialog.LegalDialogListener {
    final SmsLegalCallback callback;

    SmsLegalListener(SmsLegalCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActionClicked(LegalDialog dialog) {
        dialog.dismiss();
        // openNotificationSetup marks the property as an update before changing section.
        callback.section.openNotificationSetup(callback.property);
        callback.section.sendEventAnalytics(Constants.GoogleAnalyticsEvents.SMSTermsAccepted.toString(),
                "notifications");
    }

    @Override
    public void onDismissClicked(LegalDialog dialog) {
        dialog.dismiss();
        callback.section.setOverlayHidden(true);
        callback.section.sendEventAnalytics(Constants.GoogleAnalyticsEvents.SMSTermsCancelled.toString(),
                "notifications");
    }
}
