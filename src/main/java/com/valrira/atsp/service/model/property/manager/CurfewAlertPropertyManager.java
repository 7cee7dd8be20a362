/*
 * Handles reading, changing and removing a vehicle's curfew settings. Reads go out as a
 * GetCurfewSettingRequest through the shared AtspService2, and the reply is reshaped into a map
 * holding either the service error or a list of properties. Changes and removals both travel as a
 * RemoteCurfew operation on the property's vehicle; delete only marks the status and then reuses
 * update.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.CurfewAlertProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;

import curfew.GetCurfewSettingRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         Curfew property manager.
 *         <p/>
 *         all CRUD operation encapsulation
 */
public class CurfewAlertPropertyManager implements IPropertyManager {

    @Override
    public void delete(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {
        ((CurfewAlertProperty) property).setStatus(CurfewAlertProperty.Status.Deleted);
        update(property, vin, responseDelegate);
    }

    @Override
    public void fetch(Vehicle vehicle, final ResponseHandler2 responseDelegate) {
        GetCurfewSettingRequest getCurfewSettingRequest = new GetCurfewSettingRequest(vehicle);
        AtspService2.sharedInstance().send(getCurfewSettingRequest, new ResponseHandler2() {

            @Override
            public void handleResponse(HashMap<String, Object> data) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                // An error is copied over and takes precedence over any curfews. If neither key is
                // present, the delegate receives an empty map rather than an empty list.
                if (data.containsKey("atsp_service_error")) {
                    result.put("atsp_service_error", data.get("atsp_service_error"));
                } else if (data.containsKey("curfews")) {
                    // The reply must hold a VehicleProperty array here. Arrays.asList wraps it as
                    // a fixed-size list backed by that same array.
                    VehicleProperty[] curfewArray = (VehicleProperty[]) data.get("curfews");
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
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = new HashMap<String, Object>();

        // Payload shape is {curfews: [{curfew: property}]}, which is a single-element list even
        // though the key is plural.
        item.put("curfew", property);
        items.add(item);

        data.put("curfews", items);

        property.vehicle().performOperation(RemoteOperationConstants.OperationName.RemoteCurfew.toString(),
                vin, data, responseDelegate);

    }

}
