/*
 * Reads and changes a vehicle's speed alert. fetch sends GetSpeedAlertCall through the shared
 * AtspService2 and returns the single alert as a one-item property list. update sends the limit
 * and status as a RemoteSpeedAlert operation on the property's vehicle, and delete throws
 * UnsupportedOperationException.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.SpeedAlertProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;

import app.remote.requests.GetSpeedAlertCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 *         This class contains the methods which manage CRUD operations
 *         associated with the SpeedAlert model class
 */
public class SpeedAlertPropertyManager implements IPropertyManager {

    @Override
    public void delete(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void fetch(Vehicle vehicle,final ResponseHandler2 responseDelegate) {

        GetSpeedAlertCall getSpeedAlertCallRequest = new GetSpeedAlertCall(vehicle);
        AtspService2.sharedInstance().send(getSpeedAlertCallRequest,
                new ResponseHandler2() {

                    @Override
                    public void handleResponse(HashMap<String, Object> data) {
                        HashMap<String, Object> result = new HashMap<String, Object>();
                        // Success replaces the reply with {properties: [speedAlert]}. An error
                        // reply reaches the delegate unchanged, and with a null delegate the
                        // result is dropped.
                        if (!data.containsKey("atsp_service_error")) {

                            // The speed_alert value is cast without a check, so a missing entry
                            // yields a list holding null.
                            SpeedAlertProperty speedAlert = (SpeedAlertProperty) data.get("speed_alert");
                            List<VehicleProperty> speedAlertProps = new ArrayList<VehicleProperty>();
                            speedAlertProps.add(speedAlert);
                            result.put("properties", speedAlertProps);
                            data = result;
                        }

                        if (responseDelegate != null) {
                            responseDelegate.handleResponse(data);
                        }
                    }
                });
    }

    @Override
    public void update(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {

        SpeedAlertProperty speed = (SpeedAlertProperty) property;
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The payload carries plain values rather than the property object: the limit, boxed as a
        // Long, under speed, and status().val() under status.
        data.put("speed", new Long(speed.speedLimit()));
        data.put("status", speed.status().val());

        // The vin comes from the caller, while the property's vehicle performs the send.
        speed.vehicle().performOperation(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString(),
                vin, data, responseDelegate);
    }

}
