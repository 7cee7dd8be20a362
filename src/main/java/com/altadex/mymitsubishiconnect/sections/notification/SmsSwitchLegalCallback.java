package com.altadex.mymitsubishiconnect.sections.notification;

import com.valrira.atsp.service.model.SupportUrl;
import com.valrira.atsp.service.model.property.NotificationProperty;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;

import oa.t_2;

import za.l_2;

/**
 * Terms step for switching an SMS channel on. The switch already shows on and the property already
 * holds all service IDs. Accepting sends the update; a missing terms entry turns the switch back
 * off. Always returns null.
 */
class SmsSwitchLegalCallback implements l_2 {
    final NotificationSettingsSection section;
    final CustomSwitch toggle;
    final NotificationProperty property;

    SmsSwitchLegalCallback(NotificationSettingsSection section, CustomSwitch toggle, NotificationProperty property) {
        this.section = section;
        this.toggle = toggle;
        this.property = property;
    }

    public t_2 handleLegalResponse(SupportUrl url) {
        section.mainActivity().dismissProgress();
        if (url != null && url.getTermsEntry() != null) {
            String title = url.getTermsEntry().getTitle();
            String body = url.getTermsEntry().getContent();
            section.showLegalPopup(title, body, section.getString(2131952847),
                    section.getString(2131951735),
                    section.getString(2131951732),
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
