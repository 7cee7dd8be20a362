/*
 * Adds a fetch overload that takes an extra entity type string alongside the vehicle.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.Vehicle;

public interface IPropertyManagerExt extends IPropertyManager {
	void fetch(Vehicle vehicle, String entityType, ResponseHandler2 responseDelegate);
}
