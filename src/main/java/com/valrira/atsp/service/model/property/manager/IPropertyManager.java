/*
 * Common contract for per-type vehicle property managers: fetch reads all properties of one type,
 * while update and delete act on a single property and reply through the handler.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.VehicleProperty;

public interface IPropertyManager {

  void fetch(Vehicle vehicle, ResponseHandler2 responseDelegate);

  void delete(VehicleProperty property, String vin, ResponseHandler2 responseDelegate);

  void update(VehicleProperty property, String vin, ResponseHandler2 responseDelegate);

}
