/*
 * Reads a vehicle's current location over HTTP and hands it back as a one-item property list.
 * Location can only be read, since update and delete throw UnsupportedOperationException. The
 * class is also an MQTT message delegate, but handleMessage only logs. handleMessageOld parses a
 * pushed payload and stores the location directly on the matching vehicle of the shared user.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.LocationProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.comms.protocol.mqtt.IMessageDelegate;

import app.remote.requests.GetLocationCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LocationPropertyManager implements IPropertyManager, IMessageDelegate {

  /**
   * Fixed at true, so fetch always takes the GetLocationCall path. With false, fetch would send
   * nothing and never call the delegate.
   */
  private final static boolean HTTP_IMPLEMENTATION = true;

  @Override
  public void fetch(final Vehicle vehicle, final ResponseHandler2 responseDelegate) {
    if (HTTP_IMPLEMENTATION) {
      GetLocationCall getVehicleLocationCall = new GetLocationCall(vehicle);
      AtspService2.sharedInstance().send(getVehicleLocationCall, new ResponseHandler2() {
        @Override
        public void handleResponse(HashMap<String, Object> data) {
          HashMap<String, Object> result = new HashMap<String, Object>();
          // The reply is replaced by {properties: [location]} only when there is no error and the
          // value is really a LocationProperty. Otherwise, including an error or a missing or
          // wrongly typed value, the raw service map is passed on unchanged.
          if (!data.containsKey("atsp_service_error") && data.get("locationproperty") instanceof LocationProperty) {
            LocationProperty location = (LocationProperty) data.get("locationproperty");
            List<VehicleProperty> properties = new ArrayList<VehicleProperty>();
            properties.add(location);
            result.put("properties", properties);
            data = result;
          }
          if (responseDelegate != null) {
            responseDelegate.handleResponse(data);
          }
        }
      });

    }
  }

  @Override
  public void update(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void delete(VehicleProperty property, String vin, ResponseHandler2 responseDelegate) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void handleMessage(JSONObject payload) {
    Utility.log("ignore handle payload location property from MQTT");
  }

  public void handleMessageOld(JSONObject payload) {
    try {

      // vin, lat and lon are required. A missing one raises CallErrorMissingPropertyException,
      // which the catch below logs, so the payload is dropped before reaching any vehicle.
      if (!payload.has("vin")) {
        throw new CallErrorMissingPropertyException("vin");
      }
      if (!payload.has("lat")) {
        throw new CallErrorMissingPropertyException("lat");
      }
      if (!payload.has("lon")) {
        throw new CallErrorMissingPropertyException("lon");
      }

      String vin = payload.optString("vin");
      double lat = payload.optDouble("lat");
      double lon = payload.optDouble("lon");
      // Heading is optional: org.json's optDouble returns NaN when the key is absent. A missing ts
      // leaves the timestamp at 0.
      double hdg = payload.optDouble("hdg");
      long ts = 0;
      if (payload.has("ts")) {
        ts = payload.optLong("ts");
      }
      // An unknown vin yields null and the payload is ignored. A known vin has its Location
      // properties replaced by a list holding just this new entry.
      Vehicle vehicle = AtspService2.sharedInstance().user().getVehicleWithVin(vin);
      if (vehicle != null) {
        LocationProperty location = new LocationProperty(vehicle);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setHeading(hdg);
        location.setTimestamp(ts);
        List<VehicleProperty> properties = new ArrayList<VehicleProperty>();
        properties.add(location);
        vehicle.setProperties(VehiclePropertyType.Location, properties);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Utility.logException(e);
    }
  }
}
