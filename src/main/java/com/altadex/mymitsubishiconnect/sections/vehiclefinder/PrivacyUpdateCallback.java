/*
 * Receives the raw response of a privacy property update and passes it, with the owning section's
 * activity, to PrivacyUpdateResponseHandler, which reads the three fields kept here.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder;

import androidx.core.util.Consumer;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.property.PrivacyProperty;

import java.util.HashMap;

class PrivacyUpdateCallback implements ResponseHandler2 {
    final VehicleFinderSection owner;
    final PrivacyProperty property;
    /**
     * Gets TRUE or FALSE when the update ends, except after a no-change outcome.
     */
    final Consumer callback;

    PrivacyUpdateCallback(VehicleFinderSection vehicleFinderSection, PrivacyProperty privacyProperty, Consumer consumer) {
        owner = vehicleFinderSection;
        property = privacyProperty;
        callback = consumer;
    }

    @Override
    public void handleResponse(HashMap hashMap) {
        new PrivacyUpdateResponseHandler(this, owner.mainActivity(), hashMap).handle();
    }
}
