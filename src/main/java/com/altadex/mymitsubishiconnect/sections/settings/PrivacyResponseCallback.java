/*
 * Bridges a service response to PrivacyResponseHandler. It carries the section and the
 * PrivacyProperty that setPrivacyMode already changed, so each outcome hook can refresh that
 * section and restore that same property object.
 */
package com.altadex.mymitsubishiconnect.sections.settings;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.property.PrivacyProperty;

import java.util.HashMap;

class PrivacyResponseCallback implements ResponseHandler2 {
    final VehicleSettingsSection section;
    final PrivacyProperty property;

    PrivacyResponseCallback(VehicleSettingsSection section, PrivacyProperty property) {
        this.section = section;
        this.property = property;
    }

    @Override
    public void handleResponse(HashMap params) {
        new PrivacyResponseHandler(this, this.section.mainActivity(), params).handle();
    }
}
