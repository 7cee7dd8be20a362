/*
 * Base type for calls sent over MQTT: a subclass turns itself into a RemoteOperation through
 * execute and turns the JSON reply into a result map through parseResponse. The protocol name is
 * fixed to "mqtt". validate returns null, meaning no error, unless a subclass overrides it.
 */
package com.valrira.comms.protocol.mqtt;

import com.valrira.atsp.service.model.exception.CallErrorInvalidFormatException;
import com.valrira.atsp.service.model.exception.CallErrorInvalidResponseException;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.ICall;
import com.valrira.comms.protocol.MqttProtocol;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MqttCall implements ICall, Serializable {

	/**
	 * Builds the payload, channels and timeout to publish; a failure is reported either as a
	 * forced disconnect or as a generic protocol error.
	 */
	public abstract RemoteOperation execute() throws MqttProtocol.ForceDisconnectException, MqttProtocol.GenericException;
	/**
	 * Converts one reply object into the key/value result handed back to the caller.
	 */
	public abstract HashMap parseResponse(JSONObject object) throws JSONException, CallErrorInvalidResponseException,
			CallErrorMissingPropertyException, CallErrorInvalidFormatException;

	@Override
	public String getProtocolName() {
		return "mqtt";
	}

	@Override
	public Error validate() {
		return null;		
	}
}
