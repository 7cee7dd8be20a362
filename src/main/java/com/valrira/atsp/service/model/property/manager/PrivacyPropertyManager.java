/*
 * Reads and changes a vehicle's privacy mode. fetch asks the shared AtspService2 with
 * GetPrivacyModeCall and returns the single privacy property as a one-item list. update sends only
 * the privacy value as a RemotePrivacyMode operation on the property's vehicle, and delete throws
 * UnsupportedOperationException.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.PrivacyProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;

import app.remote.requests.GetPrivacyModeCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyPropertyManager implements IPropertyManager {

    @Override
    public void fetch(Vehicle vehicle, final ResponseHandler2 responseDelegate) {
        // The call takes both the vehicle's user and the vehicle itself.
        GetPrivacyModeCall getPrivacyModePropertyCall = new GetPrivacyModeCall(vehicle.user(), vehicle);
        AtspService2.sharedInstance().send(getPrivacyModePropertyCall, new ResponseHandler2() {

            @Override
            public void handleResponse(HashMap<String, Object> data) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                // On success the reply becomes {properties: [privacy]}. The value is not checked,
                // so a missing privacy entry gives a list holding null.
                if (!data.containsKey("atsp_service_error")) {
                    PrivacyProperty propertyData = (PrivacyProperty) data.get("privacy");
                    List<PrivacyProperty> propertyList = new ArrayList<PrivacyProperty>();
                    propertyList.add(propertyData);
                    result.put("properties", propertyList);
                    data = result;
                }
                if (responseDelegate != null) {
                    responseDelegate.handleResponse(data);
                }
            }
        });
    }

    @Override
    public void delete(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {
        PrivacyProperty privacy = (PrivacyProperty) property;
        HashMap<String, Object> data = new HashMap<String, Object>();
        // Only the privacy() value goes into the payload, as {privacy: value}, not the whole
        // property object.
        data.put("privacy", privacy.privacy());
        // The vin comes from the caller, while the property's vehicle performs the send.
        privacy.vehicle().performOperation(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), vin,
                data, responseDelegate);
    }
}
