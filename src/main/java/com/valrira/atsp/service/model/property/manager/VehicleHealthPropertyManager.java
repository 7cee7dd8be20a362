/*
 * Turns a vehicle health report JSON message into VehicleHealthProperty objects and stores them on
 * the vehicle whose VIN the message carries, under the VHR property type. handleMessage unwraps an
 * optional "vhr" array and checks the required keys. It then resolves the vehicle into mVehicle
 * and walks the "diagnostic" and "vehicleStatus" objects, sending door, light, window and tire
 * entries to their own parsers and other entries to parseSimpleObject. The parsers read mVehicle,
 * so handleMessage must set it before any of them runs. The two fetch methods start a remote VHR
 * operation or send a VinRequest.
 */
package com.valrira.atsp.service.model.property.manager;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.enums.DoorPosition;
import com.valrira.atsp.service.model.property.enums.DoorStatus;
import com.valrira.atsp.service.model.property.enums.LightPosition;
import com.valrira.atsp.service.model.property.enums.LightStatus;
import com.valrira.atsp.service.model.property.enums.TirePosition;
import com.valrira.atsp.service.model.property.enums.TirePressureStatus;
import com.valrira.atsp.service.model.property.enums.WindowPosition;
import com.valrira.atsp.service.model.property.enums.WindowStatus;
import com.valrira.comms.protocol.mqtt.IMessageDelegate;

import vehicle.history.VinRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class VehicleHealthPropertyManager implements IPropertyManagerExt, IMessageDelegate {
	public static final long CHECK_RO_STATUS_DELAY_DURATION = 10000; // 10
																		// seconds
	public static final long VHR_ROTIMEOUT = 140000L;
	/**
	 * Vehicle the current message belongs to; handleMessage sets it from the message VIN, and
	 * every parser passes it to each property it builds.
	 */
	private Vehicle mVehicle;
	private Timer mROStatusCheckTimer = null;

	/**
	 * Builds one property per entry of the "doors" array. Entries are skipped if they lack a
	 * position or state object, or if the position displayMessage is empty or "[Key Not Found]".
	 * The position text becomes both the name and the door position, and the state value becomes
	 * the door status. A missing array gives an empty list; an exception, such as a non-object
	 * array element, stops the loop and returns the entries built so far.
	 */
	private ArrayList<VehicleHealthProperty> parseDoorStatusObjects(String aKey, JSONObject aSubObject1) {
		ArrayList<VehicleHealthProperty> propertyListToReturn = new ArrayList<>();
		try {
			JSONArray attrList = aSubObject1.optJSONArray("doors");
			if (attrList == null) {
				return propertyListToReturn;
			}
			for (int i = 0; i < attrList.length(); i++) {
				JSONObject attrObj = attrList.optJSONObject(i);
				JSONObject position = attrObj.optJSONObject("position");
				JSONObject state = attrObj.optJSONObject("state");
				if (position == null || state == null || position.optString("displayMessage").isEmpty()
						|| position.optString("displayMessage").equalsIgnoreCase("[Key Not Found]")) {
					continue;
				}

				VehicleHealthProperty vehicleProperty = new VehicleHealthProperty(mVehicle, aKey);
				vehicleProperty.setName(position.optString("displayMessage"));
				vehicleProperty.setDisplayMessage(state.optString("displayMessage"));
				vehicleProperty.setValue(state.optString("value"));
				vehicleProperty.setDoorStatus(DoorStatus.getByValue(state.optString("value")));
				vehicleProperty.setDoorPosition(DoorPosition.getByValue(position.optString("displayMessage")));
				vehicleProperty.setWarning(false);

				propertyListToReturn.add(vehicleProperty);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Utility.logException(ex);
		}
		return propertyListToReturn;
	}

	/**
	 * Works like the door parser, but it only skips entries that lack a position or state, so
	 * empty names are kept. The light position is looked up from the position value rather than
	 * from its displayMessage.
	 */
	private ArrayList<VehicleHealthProperty> parseLightStatusObjects(String aKey, JSONObject aSubObject1) {
		ArrayList<VehicleHealthProperty> propertyListToReturn = new ArrayList<>();
		try {
			JSONArray attrList = aSubObject1.optJSONArray("lights");
			if (attrList == null) {
				return propertyListToReturn;
			}
			for (int i = 0; i < attrList.length(); i++) {
				JSONObject attrObj = attrList.optJSONObject(i);
				JSONObject position = attrObj.optJSONObject("position");
				JSONObject state = attrObj.optJSONObject("state");
				if (position == null || state == null) {
					continue;
				}

				VehicleHealthProperty vehicleProperty = new VehicleHealthProperty(mVehicle, aKey);
				vehicleProperty.setName(position.optString("displayMessage"));
				vehicleProperty.setDisplayMessage(state.optString("displayMessage"));
				vehicleProperty.setValue(state.optString("value"));
				vehicleProperty.setLightStatus(LightStatus.getByValue(state.optString("value")));
				vehicleProperty.setLightPosition(LightPosition.getByValue(position.optString("value")));
				vehicleProperty.setWarning(false);

				propertyListToReturn.add(vehicleProperty);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Utility.logException(ex);
		}
		return propertyListToReturn;
	}

	/**
	 * Copies name, displayMessage, value and warning from the object, with optString and
	 * optBoolean giving an empty string or false for missing keys. A null object throws
	 * NullPointerException out of this method, because none of these reads is inside a try.
	 */
	private VehicleHealthProperty parseSimpleObject(String aKey, JSONObject aSubObject1) {
		VehicleHealthProperty vehicleProperty = new VehicleHealthProperty(mVehicle, aKey);
		vehicleProperty.setName(aSubObject1.optString("name"));
		vehicleProperty.setDisplayMessage(aSubObject1.optString("displayMessage"));
		vehicleProperty.setValue(aSubObject1.optString("value"));
		vehicleProperty.setWarning(aSubObject1.optBoolean("warning"));
		// The tire pressure unit is set to an empty string when the key is absent, so it is never
		// left unset.
		if (aSubObject1.has("tirePressureUnit")) {
			vehicleProperty.setTirePressureUnit(aSubObject1.optString("tirePressureUnit"));
		} else {
			vehicleProperty.setTirePressureUnit("");
		}
		// Each of the three optional arrays is converted element by element into a map with Gson.
		// A JSONException keeps the elements already added to that array and moves on to the next
		// array.
		if (aSubObject1.has("cruisingRange")) {
			try {
				JSONArray array = aSubObject1.getJSONArray("cruisingRange");
				for (int i = 0; i < array.length(); i++) {
					vehicleProperty.cruisingRange.add(new Gson().fromJson(array.getJSONObject(i).toString(), HashMap.class));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (aSubObject1.has("nextService")) {
			try {
				JSONArray array = aSubObject1.getJSONArray("nextService");
				for (int i = 0; i < array.length(); i++) {
					vehicleProperty.nextService.add(new Gson().fromJson(array.getJSONObject(i).toString(), HashMap.class));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (aSubObject1.has("drivingScore")) {
			try {
				JSONArray array = aSubObject1.getJSONArray("drivingScore");
				for (int i = 0; i < array.length(); i++) {
					vehicleProperty.drivingScore.add(new Gson().fromJson(array.getJSONObject(i).toString(), HashMap.class));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vehicleProperty;
	}

	/**
	 * Builds a summary property from the tireStatus object, then one child per "tires" entry,
	 * keyed "tires", which is added to the summary's tire pressure list. Without a tires array the
	 * summary is returned exactly as parseSimpleObject built it. If the object is null, the first
	 * read throws and null is returned.
	 */
	private VehicleHealthProperty parseTireStatusObjects(String aKey, JSONObject aSubObject1) {
		VehicleHealthProperty vehicleProperty = null;
		try {
			JSONArray attrList = aSubObject1.optJSONArray("tires");
			vehicleProperty = parseSimpleObject(aKey, aSubObject1);
			if (attrList == null) {
				return vehicleProperty;
			}
			for (int i = 0; i < attrList.length(); i++) {
				JSONObject attrObj = attrList.optJSONObject(i);
				JSONObject position = attrObj.optJSONObject("position");
				JSONObject pressureValue = attrObj.optJSONObject("pressureValue");
				JSONObject pressure = attrObj.optJSONObject("pressure");
				VehicleHealthProperty vp = new VehicleHealthProperty(mVehicle, "tires");
				if (position != null) {
					vp.setName(position.optString("name"));
					vp.setTirePosition(TirePosition.getByValue(position.optString("value")));
				}
				if (pressureValue != null) {
					vp.setDisplayMessage(pressureValue.optString("displayMessage"));
					vp.setValue(pressureValue.optString("value"));
				} else {
					vp.setDisplayMessage("");
					vp.setValue("");
				}
				if (pressure != null) {
					vp.setWarning(pressure.optBoolean("warning"));
					// A warning on any single tire raises the summary warning. A later tire that
					// has no pressure object can still reset that warning at the branch below.
					if (pressure.optBoolean("warning")) {
						vehicleProperty.setWarning(true);
					}
					if (pressure.optString("value").equals("1")) {
						vehicleProperty.setValue(TirePressureStatus.TenPercentLow.getValue());
					}
					vp.setTirePressureStatus(TirePressureStatus.getByValue(pressure.optString("value")));
				} else {
					// A tire without a pressure object rewrites the summary from the parent's
					// warning and value, or sets it to no warning and "0". This can override a
					// TenPercentLow value that an earlier tire set.
					if (aSubObject1.has("warning") && aSubObject1.has("value")) {
						vehicleProperty.setWarning(aSubObject1.optBoolean("warning"));
						vehicleProperty.setValue(aSubObject1.getString("value"));
					} else {
						vp.setWarning(false);
						vehicleProperty.setWarning(false);
						vehicleProperty.setValue("0");
						vp.setTirePressureStatus(TirePressureStatus.getByValue("0"));
					}

				}
				vp.setTirePressureUnit(aSubObject1.optString("tirePressureUnit"));
				// Example: tires with pressure values "0" then "1". After the first tire the
				// summary value becomes ValidPressure. The second tire sets TenPercentLow, this
				// check leaves it, and the next check sets it again, so the summary ends as
				// TenPercentLow.
				if (!vehicleProperty.getValue().equals(TirePressureStatus.TenPercentLow.getValue())) {
					vehicleProperty.setValue(TirePressureStatus.ValidPressure.getValue());
				}
				if (pressure != null && (pressure.optString("value").equals("1") || pressure.optBoolean("warning"))) {
					vehicleProperty.setValue(TirePressureStatus.TenPercentLow.getValue());
				}
				vehicleProperty.getTirePressureList().add(vp);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Utility.logException(ex);
		}
		return vehicleProperty;
	}

	/**
	 * Uses the same filtering and mapping as the door parser, reading the "windows" array into
	 * window status and window position.
	 */
	private ArrayList<VehicleHealthProperty> parseWindowStatusObjects(String aKey, JSONObject aSubObject1) {
		ArrayList<VehicleHealthProperty> propertyListToReturn = new ArrayList<>();
		try {
			JSONArray attrList = aSubObject1.optJSONArray("windows");
			if (attrList == null) {
				return propertyListToReturn;
			}
			for (int i = 0; i < attrList.length(); i++) {
				JSONObject attrObj = attrList.optJSONObject(i);
				JSONObject position = attrObj.optJSONObject("position");
				JSONObject state = attrObj.optJSONObject("state");
				if (position == null || state == null || position.optString("displayMessage").isEmpty()
						|| position.optString("displayMessage").equalsIgnoreCase("[Key Not Found]")) {
					continue;
				}

				VehicleHealthProperty vehicleProperty = new VehicleHealthProperty(mVehicle, aKey);
				vehicleProperty.setName(position.optString("displayMessage"));
				vehicleProperty.setDisplayMessage(state.optString("displayMessage"));
				vehicleProperty.setValue(state.optString("value"));
				vehicleProperty.setWindowStatus(WindowStatus.getByValue(state.optString("value")));
				vehicleProperty.setWindowPosition(WindowPosition.getByValue(position.optString("displayMessage")));
				vehicleProperty.setWarning(false);

				propertyListToReturn.add(vehicleProperty);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Utility.logException(ex);
		}
		return propertyListToReturn;
	}

	/**
	 * Starts the remote VHR operation on the given vehicle for the requested property type, with
	 * no extra parameters.
	 */
	@Override
	public void fetch(Vehicle vehicle, String propertyType, ResponseHandler2 responseDelegate) {
		vehicle.performOperation(RemoteOperationConstants.OperationName.RemoteVHR.toString(), propertyType, null, responseDelegate);
	}

	/**
	 * If any required key is missing, the exception thrown is caught at the end, so the message is
	 * dropped before the vehicle's VHR state or properties are set.
	 */
	@Override
	public void handleMessage(JSONObject jsonObject) {
		ArrayList<VehicleProperty> propertyList = new ArrayList<>();
		try {
			if (jsonObject.has("vhr")) {
				// A wrapped message carries the report as the first element of the "vhr" array;
				// any further elements are ignored.
				jsonObject = jsonObject.getJSONArray("vhr").getJSONObject(0);
			}
			if (!jsonObject.has("vin")) {
				throw new CallErrorMissingPropertyException("vin");
			}
			if (!jsonObject.has("dt")) {
				throw new CallErrorMissingPropertyException("VHR dt");
			}

			JSONObject dtObject = jsonObject.getJSONObject("dt");
			if (!dtObject.has("diagnostic")) {
				throw new CallErrorMissingPropertyException("diagnostic Obj");
			}
			if (!dtObject.has("vehicleStatus")) {
				throw new CallErrorMissingPropertyException("vehicleStatus Object");
			}
			String vin = jsonObject.optString("vin");
			mVehicle = AtspService2.sharedInstance().user().getVehicleWithVin(vin);

			JSONObject diagnosticObjs = dtObject.getJSONObject("diagnostic");
			// Keys come in the JSONObject's own iteration order, so the order of the property list
			// follows it.
			Iterator<?> keys = diagnosticObjs.keys();
			while (keys.hasNext()) {
				String propertyType = (String) keys.next();
				if (propertyType.equalsIgnoreCase("tireStatus")) {
					propertyList.add(parseTireStatusObjects(propertyType, diagnosticObjs.optJSONObject(propertyType)));
				} else if (propertyType.equalsIgnoreCase("digsts") || propertyType.equalsIgnoreCase("eventTimestamp")
						|| propertyType.equalsIgnoreCase("chargingReady") || propertyType.equalsIgnoreCase("batteryLife")
						|| propertyType.equalsIgnoreCase("chargePlugConnected") || propertyType.equalsIgnoreCase("timeToFullCharge")
						|| propertyType.equalsIgnoreCase("chargingStatus") || propertyType.equalsIgnoreCase("chargingmode")) {
					// These keys are not turned into properties; digsts is read separately below
					// for the freshness state.
					continue;
				} else {
					propertyList.add(parseSimpleObject(propertyType, diagnosticObjs.optJSONObject(propertyType)));
				}
			}

			JSONObject vehicleStatusObj = dtObject.getJSONObject("vehicleStatus");
			Iterator<?> vkeys = vehicleStatusObj.keys();
			while (vkeys.hasNext()) {
				String propertyType = (String) vkeys.next();
				// optJSONObject gives null for a non-object value. The door, light and window
				// parsers then catch the failure and return an empty list, while parseSimpleObject
				// throws out to the catch below and aborts the whole message.
				JSONObject diagObj = vehicleStatusObj.optJSONObject(propertyType);
				if (propertyType.equalsIgnoreCase("doorStatus")) {
					propertyList.addAll(parseDoorStatusObjects(propertyType, diagObj));
				} else if (propertyType.equalsIgnoreCase("lightStatus")) {
					propertyList.addAll(parseLightStatusObjects(propertyType, diagObj));
				} else if (propertyType.equalsIgnoreCase("windowStatus")) {
					propertyList.addAll(parseWindowStatusObjects(propertyType, diagObj));
				} else if (propertyType.equalsIgnoreCase("eventTimestamp")) {
					continue;
				} else {
					propertyList.add(parseSimpleObject(propertyType, diagObj));
				}
			}

			HashMap<Vehicle.DataFreshness, String> rc = new HashMap<>();
			// A "message" of CURRENT, in any case, marks the data Latest; anything else, including
			// a missing message, marks it Stale. Either way the map holds one entry whose value is
			// the diagnostic digsts string, or an empty string if it is absent.
			if (dtObject.optString("message").equalsIgnoreCase("CURRENT")) {
				rc.put(Vehicle.DataFreshness.Latest, diagnosticObjs.optString("digsts"));
				mVehicle.setPropertyDataState(VehiclePropertyType.VHR, rc);
			} else {
				rc.put(Vehicle.DataFreshness.Stale, diagnosticObjs.optString("digsts"));
				mVehicle.setPropertyDataState(VehiclePropertyType.VHR, rc);
			}

			// Reached only when no exception escaped parsing, so a partly failed message never
			// stores a partial list.
			mVehicle.setProperties(VehiclePropertyType.VHR, propertyList);
		} catch (Exception ex) {
			ex.printStackTrace();
			Utility.logException(ex);
		}

	}

	/**
	 * Sends a VinRequest for the vehicle's VIN. The callback passes on only an
	 * "atsp_service_error" entry if one is present, so on success the delegate receives an empty
	 * map. A null delegate is allowed and simply gets nothing.
	 */
	@Override
	public void fetch(Vehicle vehicle, final ResponseHandler2 responseDelegate) {
		VinRequest vinRequest = new VinRequest(vehicle.vin());
		AtspService2.sharedInstance().send(vinRequest, new ResponseHandler2() {
			@Override
			public void handleResponse(HashMap<String, Object> response) {

				HashMap<String, Object> rc = new HashMap<String, Object>();
				if (response.containsKey("atsp_service_error")) {
					rc.put("atsp_service_error", response.get("atsp_service_error"));
				}

				if (responseDelegate != null) {
					responseDelegate.handleResponse(rc);
				}

			}
		});
	}

	@Override
	public void delete(VehicleProperty propertyCriteria, String aRequestId, ResponseHandler2 responseDelegate) {

	}

	@Override
	public void update(VehicleProperty vehicleProperty, String aRequestId, ResponseHandler2 responseDelegate) {

	}

}
