/*
 * Handles reading, changing and removing a vehicle's geofences. fetch sends GetGeoFencesCall
 * through the shared AtspService2 and reshapes the reply into either the service error or a list
 * of properties. update and delete both end in a RemoteGeofence operation on the property's
 * vehicle, because delete only sets the Delete action and then calls update.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.GeoFenceAlertProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;

import app.remote.requests.GetGeoFencesCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GeoFenceAlertPropertyManager implements IPropertyManager {

    /**
     * Marks the geofence for deletion and sends it through the update operation.
     */
    @Override
    public void delete(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {

        // The cast requires a GeoFenceAlertProperty. Here deletion is signalled by the Delete
        // action rather than a status field, and update sends the property with that action set.
        GeoFenceAlertProperty geofence = (GeoFenceAlertProperty) property;
        geofence.setAction(VehicleProperty.Action.Delete);

        update(geofence, vin, responseDelegate);
    }

    @Override
    public void fetch(Vehicle vehicle, final ResponseHandler2 responseDelegate) {

        GetGeoFencesCall getGeoFencesCall = new GetGeoFencesCall(vehicle);
        AtspService2.sharedInstance().send(getGeoFencesCall, new ResponseHandler2() {

            @Override
            public void handleResponse(HashMap<String, Object> data) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                // An error is copied over and wins over any geofences. When neither key is
                // present, the delegate gets an empty map.
                if (data.containsKey("atsp_service_error")) {
                    result.put("atsp_service_error", data.get("atsp_service_error"));
                } else if (data.containsKey("geofences")) {
                    // The reply must hold a VehicleProperty array under geofences. It is wrapped
                    // as a fixed-size list backed by that array.
                    VehicleProperty[] curfewArray = (VehicleProperty[]) data.get("geofences");
                    result.put("properties", Arrays.asList(curfewArray));
                }

                if (responseDelegate != null) {
                    responseDelegate.handleResponse(result);
                }
            }
        });
    }

    @Override
    public void update(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {

        HashMap<String, Object> data = new HashMap<String, Object>();
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> item = new HashMap<String, Object>();

        // Payload shape is {geofences: [{geofence: property}]}, always a single-element list.
        item.put("geofence", property);
        items.add(item);

        data.put("geofences", items);

        property.vehicle().performOperation(RemoteOperationConstants.OperationName.RemoteGeofence.toString(),
                vin, data, responseDelegate);
    }
}
