/*
 * Manages vehicle profiles, choosing the path by whether a profile is activated. Profiles that are
 * not activated are created, updated or removed through HTTP profile calls on the shared
 * AtspService2, and those replies are forwarded untouched. An activated profile is instead sent to
 * the vehicle as a RemoteCustomize operation, and fetch returns all profiles as a property list.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;

import java.util.ArrayList;
import java.util.HashMap;

import app.profile.CreateOrUpdateProfileCall;
import app.profile.DeleteProfileCall;
import app.profile.GetAllProfilesCall;

public class ProfilePropertyManager implements IPropertyManager {

  @Override
  public void fetch(Vehicle vehicle, final ResponseHandler2 responseDelegate) {

    GetAllProfilesCall getAllProfilesCall = new GetAllProfilesCall(
      vehicle);
    AtspService2.sharedInstance().send(getAllProfilesCall,
      new ResponseHandler2() {

        @Override
        public void handleResponse(HashMap<String, Object> data) {
          HashMap<String, Object> result = new HashMap<String, Object>();
          // On success the profiles list is placed under properties. An error reply is passed on
          // as received.
          if (!data.containsKey("atsp_service_error")) {
            ArrayList<VehicleProperty> profiles = (ArrayList<VehicleProperty>) data
              .get("profiles");
            result.put("properties", profiles);
            data = result;
          }
          if (responseDelegate != null) {
            responseDelegate.handleResponse(data);
          }

        }
      });
  }

  @Override
  public void delete(VehicleProperty property, String vin,
                     final ResponseHandler2 responseDelegate) {
    ProfileProperty profile = (ProfileProperty) property;

    // An inactive profile is deleted with DeleteProfileCall. An activated one is not deleted
    // through that call but sent to the vehicle as a RemoteCustomize operation, with the same
    // {customize: profile} payload that update uses.
    if (!profile.isActivated()) {
      DeleteProfileCall deleteProfileCall = new DeleteProfileCall(
        property.vehicle(), (ProfileProperty) property);
      AtspService2.sharedInstance().send(deleteProfileCall,
        new ResponseHandler2() {

          @Override
          public void handleResponse(HashMap<String, Object> data) {
            // The delegate is called without a null check, so callers of this path must supply
            // one.
            responseDelegate.handleResponse(data);

          }
        });
    } else {
      // The whole profile object goes into the payload under customize, and the vin comes from the
      // caller.
      HashMap<String, Object> data = new HashMap<String, Object>();
      data.put("customize", property);
      profile.vehicle().performOperation(
        RemoteOperationConstants.OperationName.RemoteCustomize
          .toString(), vin, data, responseDelegate);
    }
  }

  @Override
  public void update(VehicleProperty property, String vin,
                     final ResponseHandler2 responseDelegate) {
    ProfileProperty profile = (ProfileProperty) property;

    // The same activated test splits update: CreateOrUpdateProfileCall covers both creating and
    // changing an inactive profile.
    if (!profile.isActivated()) {
      CreateOrUpdateProfileCall createOrUpdateProfileCall = new CreateOrUpdateProfileCall(
        property.vehicle(), (ProfileProperty) property);
      AtspService2.sharedInstance().send(createOrUpdateProfileCall,
        new ResponseHandler2() {

          @Override
          public void handleResponse(HashMap<String, Object> data) {
            // As in delete, the reply is forwarded without reshaping or a null check on the
            // delegate.
            responseDelegate.handleResponse(data);

          }
        });
    } else {

      HashMap<String, Object> data = new HashMap<String, Object>();
      data.put("customize", property);
      profile.vehicle().performOperation(
        RemoteOperationConstants.OperationName.RemoteCustomize
          .toString(), vin, data, responseDelegate);
    }
  }

}
