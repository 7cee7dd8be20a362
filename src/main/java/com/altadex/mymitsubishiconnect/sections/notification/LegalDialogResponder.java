/*
 * Answers the SMS legal popup for the position held by CountryCheckCallback. Agreeing dismisses
 * the dialog, opens notification setup and logs SMSTermsAccepted. Cancelling dismisses it, hides
 * the touch-blocking overlay so the list can be used again, and logs SMSTermsCancelled.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.views.dialog.LegalDialog;

class LegalDialogResponder implements LegalDialog.LegalDialogListener {
    final CountryCheckCallback callback;


    LegalDialogResponder(CountryCheckCallback callback) {
        this.callback = callback;
    }

    public void onActionClicked(LegalDialog dialog) {
        dialog.dismiss();
        callback.section.openSetup(callback.position);
        callback.section.sendEventAnalytics(Constants.GoogleAnalyticsEvents.SMSTermsAccepted.toString(), "notifications");
    }

    public void onDismissClicked(LegalDialog dialog) {
        dialog.dismiss();
        callback.section.setOverlayHidden(true);
        callback.section.sendEventAnalytics(Constants.GoogleAnalyticsEvents.SMSTermsCancelled.toString(), "notifications");

    }
}
