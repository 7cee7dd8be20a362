/*
 * Receives the support URLs downloaded when an SMS row with no services is tapped, then shows the
 * terms dialog or posts SmsFailureRunnable. It holds the section and the tapped property, which
 * SmsLegalListener uses to open the setup screen once terms are accepted.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.R;
import com.valrira.atsp.service.model.SupportUrl;
import com.valrira.atsp.service.model.property.NotificationProperty;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

class SmsLegalCallback implements Function1 {
    final NotificationSettingsSection section;
    final NotificationProperty property;

    SmsLegalCallback(NotificationSettingsSection section, NotificationProperty property) {
        this.section = section;
        this.property = property;
    }

    public Unit handleLegalResponse(SupportUrl url) {
        section.mainActivity().dismissProgress();
        // Both a null SupportUrl and one without terms take the failure path; progress is already
        // dismissed either way.
        if (url != null && url.getTerms() != null) {
            String title = url.getTerms().getBody();
            String body = url.getTerms().getUrl();
            section.showLegalPopup(title, body, section.getString(R.string.sms_legal_text_2),
                    section.getString(R.string.sms_legal_text_1),
                    section.getString(R.string.section_tv_left),
                    new SmsLegalListener(this));
        } else {
            section.mainActivity().runOnUiThread(new SmsFailureRunnable(this));
        }
        return null;
    }

    @Override
    public Object invoke(Object o) {
        return handleLegalResponse((SupportUrl) o);
    }
}
