/*
 * Lists the kinds of vehicle property and maps each one to the name of the remote operation that
 * serves it.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.extras.RemoteOperationConstants;

public enum VehiclePropertyType {
	GeoFence, Curfew, Speed, Location, Presets, Climate, Notification, Privacy, VHR, ChargeControlScheduler;
	/**
	 * Notification has no case, so it falls to the default and returns an empty string. Every
	 * other constant returns a RemoteOperationConstants operation name.
	 */
	public String toRoName(){
		switch (this) {
		case Curfew:
			return RemoteOperationConstants.OperationName.RemoteCurfew.toString();
		case Climate:
			return RemoteOperationConstants.OperationName.RemoteAC.toString();
		case GeoFence:
			return RemoteOperationConstants.OperationName.RemoteGeofence.toString();
		case Location:
			return RemoteOperationConstants.OperationName.RemoteLocate.toString();
		case Presets:
			return RemoteOperationConstants.OperationName.RemoteCustomize.toString();
		case Speed:
			return RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString();
		case VHR:
			return RemoteOperationConstants.OperationName.RemoteVHR.toString();
		case ChargeControlScheduler:
			return RemoteOperationConstants.OperationName.RemoteChargingControlScheduler.toString();
		case Privacy:
			return RemoteOperationConstants.OperationName.RemotePrivacyMode.toString();
		default:
			return "";
		}
	}
}
