/*
 * Carries the section, the property that was sent and its index in presets to the response, then
 * hands them to a new PresetUpdateResponseHandler and runs it.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.property.ProfileProperty;

import java.util.HashMap;

class PresetUpdateCallback implements ResponseHandler2 {
    final BaseSelectPresetSection section;
    final ProfileProperty property;
    final int index;

    PresetUpdateCallback(BaseSelectPresetSection section, ProfileProperty property, int index) {
        this.section = section;
        this.property = property;
        this.index = index;
    }

    @Override
    public void handleResponse(HashMap response) {
        // The response goes in twice: once to the base handler and once kept for reading
        // reasonCode.
        new PresetUpdateResponseHandler(this, section.mainActivity(), response, response).handle();
    }
}
