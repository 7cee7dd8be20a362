/*
 * Handles the support-URL result fetched when the user picks the SMS channel, and decides whether
 * SMS terms must be accepted before notification setup opens. It keeps the owning section and the
 * tapped list position so that later steps open setup for that same channel. When terms are
 * present, Japan skips the dialog and opens setup at once, while other countries get a legal popup
 * answered by LegalDialogResponder. A null result or missing terms posts FailurePopupTask to the
 * UI thread.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.valrira.atsp.service.model.SupportUrl;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

class CountryCheckCallback implements Function1 {
    final NotificationChannelSection section;
    final int position;


    CountryCheckCallback(NotificationChannelSection section, int position) {
        this.section = section;
        this.position = position;
    }

    public Unit onCountryResolved(SupportUrl supportUrl) {
        // The progress shown by confirmSmsTerms is dismissed first, so it closes on every outcome.
        this.section.mainActivity().dismissProgress();
        String msgBody;
        String termUrl;
        if (supportUrl != null && supportUrl.getTerms() != null) {
            msgBody = supportUrl.getTerms().getBody();
            termUrl = supportUrl.getTerms().getUrl();
            String region = AppData.getInstance().getDestinationCountry(this.section.mainActivity());
            if (region.equals(RegionAndCountry.CountryEnum.JAPAN.getCode())) {
                this.section.openSetup(this.position);
                this.section.sendEventAnalytics(Constants.GoogleAnalyticsEvents.SMSTermsAccepted.toString(), "notifications");
            } else {
                NotificationChannelSection channelSection = this.section;
                String termsRef = this.section.getString(R.string.title_sms);
                String agreeLabel = this.section.getString(R.string.i_agree_button);
                String cancelLabel = this.section.getString(R.string.dialog_button_cancel);
                channelSection.showLegalPopup(msgBody, termUrl, termsRef, agreeLabel, cancelLabel, new LegalDialogResponder(this));
            }
        } else {
            this.section.mainActivity().runOnUiThread(new FailurePopupTask(this));
        }

        return null;
    }


    public Object invoke(Object result) {
        return this.onCountryResolved((SupportUrl) result);
    }
}
