/*
 * Receives the raw response to a geofence status update and passes it to
 * PropertyUpdateResponseHandler. It carries the list section and the changed geofence so the
 * handler can dismiss progress, show popups and revert the status.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.property.GeoFenceAlertProperty;

import java.util.HashMap;

class PropertyUpdateCallback implements ResponseHandler2 {
    final GeofenceListSection section;
    final GeoFenceAlertProperty property;

    PropertyUpdateCallback(GeofenceListSection section, GeoFenceAlertProperty property) {
        this.section = section;
        this.property = property;
    }

    @Override
    public void handleResponse(HashMap arg) {
        new PropertyUpdateResponseHandler(this, section.mainActivity(), arg).handle();
    }
}
