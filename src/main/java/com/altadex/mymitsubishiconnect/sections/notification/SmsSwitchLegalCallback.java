/*
 * Receives the support URLs downloaded after the SMS switch is turned on and shows the terms
 * dialog, or posts SmsSwitchFailureRunnable if they are missing. It holds the section, the switch
 * and the property whose service IDs handleSwitchChange already filled, so that
 * SmsSwitchLegalListener can send or undo that change.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.R;
import com.valrira.atsp.service.model.SupportUrl;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

class SmsSwitchLegalCallback implements Function1 {
    final NotificationSettingsSection section;
    final CustomSwitch toggle;
    final NotificationProperty property;

    SmsSwitchLegalCallback(NotificationSettingsSection section, CustomSwitch toggle, NotificationProperty property) {
        this.section = section;
        this.toggle = toggle;
        this.property = property;
    }

    public Unit handleLegalResponse(SupportUrl url) {
        section.mainActivity().dismissProgress();
        // A null SupportUrl or null terms both fail; progress is dismissed before the branch so
        // neither path leaves it showing.
        if (url != null && url.getTerms() != null) {
            String title = url.getTerms().getBody();
            String body = url.getTerms().getUrl();
            section.showLegalPopup(title, body, section.getString(R.string.sms_legal_text_2),
                    section.getString(R.string.sms_legal_text_1),
                    section.getString(R.string.section_tv_left),
                    new SmsSwitchLegalListener(this));
        } else {
            section.mainActivity().runOnUiThread(new SmsSwitchFailureRunnable(this));
        }
        return null;
    }

    @Override
    public Object invoke(Object o) {
        return handleLegalResponse((SupportUrl) o);
    }
}
