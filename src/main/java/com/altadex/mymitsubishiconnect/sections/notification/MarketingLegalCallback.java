/*
 * Receives the support URLs downloaded before a marketing opt-in and either shows the terms dialog
 * or posts MarketingFailureRunnable. It holds the section, the switch and the requested opt-in
 * value, which MarketingLegalListener and MarketingFailureRunnable read back once the user answers
 * or the download fails.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.R;
import com.valrira.atsp.service.model.SupportUrl;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

class MarketingLegalCallback implements Function1 {
    final NotificationSettingsSection section;
    final CustomSwitch toggle;
    final boolean enabled;

    MarketingLegalCallback(NotificationSettingsSection section, CustomSwitch toggle, boolean enabled) {
        this.section = section;
        this.toggle = toggle;
        this.enabled = enabled;
    }

    public Unit handleLegalResponse(SupportUrl url) {
        section.mainActivity().dismissProgress();
        // Progress is dismissed first so it closes on both paths; a null SupportUrl and one
        // without terms both count as failure.
        if (url != null && url.getTerms() != null) {
            String title = url.getTerms().getBody();
            String body = url.getTerms().getUrl();
            section.showLegalPopup(title, body, section.getString(R.string.sms_legal_text_2),
                    section.getString(R.string.sms_legal_text_1),
                    section.getString(R.string.section_tv_left),
                    new MarketingLegalListener(this));
        } else {
            section.mainActivity().runOnUiThread(new MarketingFailureRunnable(this));
        }
        return null;
    }

    @Override
    public Object invoke(Object o) {
        return handleLegalResponse((SupportUrl) o);
    }
}
