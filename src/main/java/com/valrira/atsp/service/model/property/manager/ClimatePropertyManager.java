/*
 * Turns a climate property change into a remote air-conditioning operation on the vehicle that
 * owns the property. Only update builds and sends a request, and the response goes to the caller's
 * delegate through the vehicle.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *         This class contains the methods which manage CRUD operations
 *         associated with the Climate model class
 */
public class ClimatePropertyManager implements IPropertyManager {
    @Override
    public void fetch(Vehicle vehicle, ResponseHandler2 responseDelegate) {
    }

    @Override
    public void delete(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {
    }

    @Override
    public void update(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {
        if (!(property instanceof ClimateProperty)) {
            Utility.log("Error: Not climate property.");
        }
        // The payload is nested as data, then "items", then a one-element list, then a map keyed
        // "climate", so the server receives {items: [{climate: property}]}. The property object
        // itself is stored in the map, not its individual fields.
        HashMap<String, Object> data = new HashMap<String, Object>();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("climate", property);
        items.add(item);
        data.put("items", items);
        // The operation runs on the property's own vehicle object but takes the vin from the
        // caller. Both are used as given.
        property.vehicle().performOperation(RemoteOperationConstants.OperationName.RemoteAC.toString(), vin,
                data, responseDelegate);
    }

}
