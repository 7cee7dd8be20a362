/*
 * Pairs an MQTT topic with a QoS level for one request, ack or response channel, kept serializable
 * so it can travel with the operation that holds it.
 */
package com.valrira.comms.protocol.mqtt;

import java.io.Serializable;

public class MqttChannel implements Serializable {
    private String label;
	private int code;

	public MqttChannel(String _label, int _code)
    {
        label = _label;
        code = _code;
    }

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

    public void setLabel(String value)
    {
        label = value;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * A default channel has an empty topic and QoS 0; RemoteOperation uses it for its ack and
     * response channels until they are filled in.
     */
    public MqttChannel()
    {
        this.label = "";
        this.code = 0;

    }


    /** The label is the channel's MQTT topic. */
    public String getTopic() {
        return label;
    }

    /** The code is the channel's MQTT QoS. */
    public int getQos() {
        return code;
    }
}
