/*
 * Holds what one publish needs: the request channel, the ack and response channels, the payload
 * string and how long to wait for replies. VehicleOperation.execute writes the payload and timeout
 * into an instance it was given and returns that same instance.
 */
package com.valrira.comms.protocol.mqtt;

import java.io.Serializable;

/**
 * remote operation model definition
 *
 */
public class RemoteOperation implements Serializable {
	/**
	 * Stays null until setRequestChannel is called; there is no default like the other two
	 * channels.
	 */
	private MqttChannel requestChannel;
	/**
	 * Starts as an empty-topic, QoS 0 channel; only the getter is exposed, so callers change it in
	 * place through MqttChannel's setters.
	 */
	private MqttChannel ackChannel = new MqttChannel();
	private MqttChannel responseChannel = new MqttChannel();
	/**
	 * Holds the final JSON text, already with escaped slashes unescaped by
	 * VehicleOperation.execute.
	 */
	private String payload;

	//timeout in ms
	private long timeoutMs = 90000;

	public MqttChannel getRequestChannel() {
		return requestChannel;
	}

	public String getPayload() {
		return payload;
	}

	public MqttChannel getAckChannel() {
		return ackChannel;
	}

	public MqttChannel getResponseChannel() {
		return responseChannel;
	}    
	
	public void setRequestChannel(MqttChannel requestChannel) {
		this.requestChannel = requestChannel;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setTimeoutMs(long value)
	{
		timeoutMs = value;
	}

	public long getTimeoutMs()
	{
		return timeoutMs;
	}


}
