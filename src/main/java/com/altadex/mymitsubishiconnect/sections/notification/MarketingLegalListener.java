/*
 * Handles the answer to the marketing terms dialog. Accepting dismisses it, sends the opt-in value
 * held by the callback through updateMarketingOptIn and logs an acceptance analytics event;
 * declining turns the switch off, hides the overlay and logs a cancellation event.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.views.dialog.LegalDialog;

class MarketingLegalListener implements LegalDialog.LegalDialogListener {
    final MarketingLegalCallback callback;

    MarketingLegalListener(MarketingLegalCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActionClicked(LegalDialog dialog) {
        dialog.dismiss();
        callback.section.updateMarketingOptIn(callback.toggle, callback.enabled);
        callback.section.sendEventAnalytics(Constants.GoogleAnalyticsEvents.SMSTermsAccepted.toString(),
                "notifications");
    }

    @Override
    public void onDismissClicked(LegalDialog dialog) {
        dialog.dismiss();
        // No request is sent on decline; only the switch is reset.
        callback.toggle.setCheckedSilent(false);
        callback.section.setOverlayHidden(true);
        callback.section.sendEventAnalytics(Constants.GoogleAnalyticsEvents.SMSTermsCancelled.toString(),
                "notifications");
    }
}
