/*
 * Handles the MQTT registration of an account's client. execute builds a RemoteOperation that
 * carries the account DN on a request topic and waits on a response topic. parseResponse applies
 * the reply to the account's vehicles: for each known vehicle that has a session key, it stores
 * the key, status channel, key expiry and pin cache time, rebuilds the vehicle's operation list,
 * and fills its service mode state lists. Topic prefixes come from environment overrides when both
 * overrides are present, and from fixed defaults otherwise.
 */
package app.remote.requests;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.protocol.MqttProtocol;
import com.valrira.comms.protocol.mqtt.MqttCall;
import com.valrira.comms.protocol.mqtt.MqttChannel;
import com.valrira.comms.protocol.mqtt.RemoteOperation;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import servicemode.ServiceModeParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleRegistrationCall extends MqttCall
{
	private UserAccount account;

	public VehicleRegistrationCall(UserAccount account)
	{
		this.account = account;
	}

	@Override
	public RemoteOperation execute()
	{
		ArrayList<String> parameters = new ArrayList<String>();
		parameters.add("request_topic");
		parameters.add("response_topic");

		// Asks for the request_topic and response_topic entries of the mqtt clientregistration
		// environment settings; the returned map may be null.
		Map overrides = AtspService2.sharedInstance().getEnvironmentProperty("mqtt", "clientregistration", parameters);

		String requestRegistration = "/clientregistration/" + account.accountDN();
		String responseRegistration = "/clientregistrationresponse/" + account.accountDN();

		// The overrides are used only as a pair, so if either key is missing both defaults stay;
		// the DN is appended directly, e.g. prefix /reg/ and DN d1 give /reg/d1.
		if (overrides != null && overrides.containsKey("response_topic") && overrides.containsKey("request_topic")) {
			requestRegistration = (String) overrides.get("request_topic") + account.accountDN();
			responseRegistration = (String) overrides.get("response_topic") + account.accountDN();
		}

		Utility.log("mqtt topic client registration = " + requestRegistration);
		Utility.log("mqtt topic client registration response = " + responseRegistration);

		RemoteOperation result = new RemoteOperation();
		// The request topic goes in the ack channel and the response topic in the response
		// channel, the same mapping parseResponse uses for operations; both get code 0, and the
		// wait is 45000 ms.
		result.getAckChannel().setLabel(requestRegistration);
		result.getAckChannel().setCode(0);
		result.getResponseChannel().setLabel(responseRegistration);
		result.getResponseChannel().setCode(0);
		result.setTimeoutMs(45000);

		try {
			JSONObject payload = new JSONObject();
			payload.put("accountDN", account.accountDN());

			// With SECURE_PAYLOAD the object is wrapped as {"p":[{"accountDN":...}]}; otherwise
			// the bare object is sent.
			if (AtspService2.SECURE_PAYLOAD) {
				JSONArray array = new JSONArray();
				array.put(payload);

				JSONObject wrapper = new JSONObject();
				wrapper.put("p", array);

				result.setPayload(wrapper.toString());
			}
			else {
				result.setPayload(payload.toString());
			}
		}
		catch (Exception e) {
			// A JSON failure is only logged, and the operation is still returned without a payload
			// set.
			e.printStackTrace();
			Utility.logException(e);
		}

		return result;
	}

	@Override
	public HashMap parseResponse(JSONObject json) throws JSONException
	{
		HashMap result = new HashMap();
		// Starts as FALSE; only a parse that reaches the end sets it to TRUE.
		result.put("success", Boolean.FALSE);

		JSONObject control = json.getJSONObject("control");
		if (control != null) {
			if (control.has("topic") && control.has("qos")) {
				String topic = control.optString("topic");
				int qos = control.optInt("qos");
				// Control topics arrive dot-separated and are turned into slash paths, e.g. a.b.c
				// becomes a/b/c.
				topic = topic.replace(".", "/");
				result.put("control", new MqttChannel(topic, qos));
			}
			else {
				Utility.log("Invalid channel properties for control");
			}
		}
		else {
			Utility.log("Missing control topic.");
		}

		JSONArray vehicles = json.optJSONArray("vehicles");
		if (vehicles != null) {
			for (int i = 0; i < vehicles.length(); i++) {
				JSONObject vo = vehicles.optJSONObject(i);
				if (vo != null) {
					String vin = vo.optString("vin");
					if (vin != null && vin.trim().length() > 0) {
						// Only vehicles already on the account are updated; entries for unknown
						// VINs are logged and skipped.
						Vehicle vehicle = this.account.getVehicleWithVin(vin);
						if (vehicle != null) {
							// Vehicle entries without a sessionKey are left untouched, including
							// their operations and service modes.
							if (vo.has("sessionKey")) {
								String sessionKey = vo.optString("sessionKey");
								vehicle.setSessionKey(sessionKey);

								JSONObject statusChange = vo.getJSONObject("statusChange");
								if (statusChange != null) {
									if (statusChange.has("topic") && statusChange.has("qos")) {
										String topic = statusChange.optString("topic");
										int qos = statusChange.optInt("qos");

										Utility.log("status change topic = " + topic);
										Utility.log("status change qos = " + qos);

										vehicle.setStatusChangeChannel(new MqttChannel(topic, qos));
									}
									else {
										Utility.log("Invalid channel properties for statusChange");
									}
								}
								else {
									Utility.log("Missing statusChange property");
								}

								// chKeyExpiration is a lifetime in seconds from now, e.g. 3600
								// gives a date one hour ahead; a missing value gives the current
								// time.
								long timeoutDelta = vo.optLong("chKeyExpiration");
								Date timeoutDate = new Date((long) (System.currentTimeMillis() + (timeoutDelta * 1000)));
								vehicle.setCkeyExpirationDate(timeoutDate);

								Utility.log("chKeyExpirationDelta = " + timeoutDelta);
								Utility.log("chKeyExpiration = " + timeoutDate);

								// The online and offline timeouts default to 90000 ms; the config
								// values are in seconds, so roToOnline 120 gives 120000 ms.
								long timeoutOnline = 90000;
								long timeoutOffline = 90000;
								JSONObject vconfig = vo.optJSONObject("config");
								if (vconfig != null) {
									timeoutOnline = vconfig.optLong("roToOnline", 90) * 1000;
									timeoutOffline = vconfig.optLong("roToOffline", 90) * 1000;
									// tspPinTo defaults to 60 when absent; the customer care
									// details are saved even when both values fall back to empty
									// strings.
									vehicle.setPinCacheTime(vconfig.optInt("tspPinTo", 60));

									String customerCare = vconfig.optString("customerCare", "");
									String csUrl = vconfig.optString("customerScreenUrl", "");
									AtspService2.sharedInstance().saveCustomerCareDetails(customerCare, csUrl);
								}

								Utility.log("remote timeout online = " + timeoutOnline);
								Utility.log("remote timeout offline = " + timeoutOffline);

								// Existing operations are cleared so that the reply replaces them
								// entirely; a vehicle with no operations array ends up with none.
								vehicle.clearOperations();

								JSONArray operations = vo.has("operations") ? vo.optJSONArray("operations") : new JSONArray();
								for (int j = 0; j < operations.length(); j++) {
									JSONObject oo = operations.optJSONObject(j);
									if (oo != null && oo.has("name")) {
										String operationName = oo.optString("name");

										// displayName falls back to the operation name and is
										// stored as the request id.
										String displayName = oo.optString("displayName", operationName);

										VehicleOperation operation = new VehicleOperation(operationName, vehicle);
										operation.setRequestId(displayName);
										operation.setOnlineTimeoutMs(timeoutOnline);
										operation.setOfflineTimeoutMs(timeoutOffline);

										RemoteOperation remoteOperation = new RemoteOperation();

										// The request topic fills the ack channel of this
										// operation's RemoteOperation, and its key field names go
										// to getFieldNames; a signature of 1 turns signing on.
										if (oo.has("request")) {
											JSONObject request = oo.optJSONObject("request");
											if (request != null) {
												operation.setSigningEnabled(request.optInt("signature", 0) == 1);
												if (request.has("topic") && request.has("qos")) {
													String topic = request.optString("topic");
													int qos = request.optInt("qos");

													remoteOperation.getAckChannel().setLabel(topic);
													remoteOperation.getAckChannel().setCode(qos);
												}
												else {
													Utility.log("Invalid channel properties for topic");
												}

												JSONArray keyFields = request.has("keyFields") ? request.getJSONArray("keyFields") : new JSONArray();
												for (int k = 0; k < keyFields.length(); k++) {
													JSONObject ko = keyFields.optJSONObject(k);
													if (ko != null) {
														String field = ko.optString("field");
														if (field != null && field.trim().length() > 0) {
															operation.getFieldNames().add(field);
														}
													}
												}
											}
										}

										// The response topic fills the response channel, and the
										// response key fields go to getExtraFields instead.
										if (oo.has("response")) {
											JSONObject response = oo.getJSONObject("response");
											if (response != null) {
												if (response.has("topic") && response.has("qos")) {
													String topic = response.optString("topic");
													int qos = response.optInt("qos");
													remoteOperation.getResponseChannel().setLabel(topic);
													remoteOperation.getResponseChannel().setCode(qos);
												}
												else {
													Utility.log("Invalid channel properties for topic");
												}

												JSONArray keyFields = response.has("keyFields") ? response.getJSONArray("keyFields") : new JSONArray();
												for (int k = 0; k < keyFields.length(); k++) {
													JSONObject ko = keyFields.optJSONObject(k);
													if (ko != null) {
														String field = ko.optString("field");
														if (field != null && field.trim().length() > 0) {
															operation.getExtraFields().add(field);
														}
													}
												}

											}
										}

										// A dataChannel that has both topic and qos becomes the
										// request channel; otherwise setRequestChannel is not
										// called.
										JSONObject dataChannel = oo.optJSONObject("dataChannel");
										if (dataChannel != null && dataChannel.has("topic") && dataChannel.has("qos")) {
											String topic = dataChannel.optString("topic");
											int qos = dataChannel.optInt("qos");

											remoteOperation.setRequestChannel(new MqttChannel(topic, qos));
										}

										if (oo.has("config")) {
											JSONObject config = oo.optJSONObject("config");
											if (config != null) {
												// The operation config is copied key by key into a
												// plain map, skipping null values.
												HashMap<String, Object> optionsMap = new HashMap<String, Object>();
												Iterator<String> keys = config.keys();
												while (keys.hasNext()) {
													String key = keys.next();
													Object value = config.opt(key);
													if (value == null)
													{
														continue;
													}
													optionsMap.put(key, value);
												}
												operation.setConfig(optionsMap);
											}
										}

										Utility.log("request '" + remoteOperation.getAckChannel().getLabel() + "', response '" + remoteOperation.getResponseChannel().getLabel() + "'");

										operation.setRemoteOperation(remoteOperation);

										// An operation without a name is skipped; one with only a
										// name is still added, with its channels left as the new
										// RemoteOperation created them.
										vehicle.addOperation(operation);
									}
								}

								// Parse the service mode mapping into lists of states per mode.
								JSONObject config = vo.optJSONObject("config");
								if (config != null && config.has("serviceModeMapping")) {
									JSONObject servicemodemapping = config.getJSONObject("serviceModeMapping");
									if (servicemodemapping != null) {
										Iterator<String> keysit = servicemodemapping.keys();
										while (keysit.hasNext()) {
											String key = keysit.next();
											JSONObject statesObj = servicemodemapping.optJSONObject(key);
											// Each service mode key gets its own list of states
											// from ServiceModeParser, stored under that key.
											ServiceModeParser parser = new ServiceModeParser(vehicle);
											String[] listOfStates = parser.parseStates(statesObj);

											vehicle.getVehicleModeStateConfig().put(key, new ArrayList(Arrays.asList(listOfStates)));
										}
									}
								}
							}
						}
						else {
							Utility.log("Received meta data for a vehicle that the current user does not have.");
						}
					}
				}
			}
		}

		// The caller receives the RemoveResponseDelegate and RemoveResponseProcessor commands
		// together with the success flag.
		result.put("mqtt-protocol-commands", new MqttProtocol.Command[] {
				MqttProtocol.Command.RemoveResponseDelegate, MqttProtocol.Command.RemoveResponseProcessor });
		result.put("success", Boolean.TRUE);

		return result;
	}
}
