package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Gives the value of one key field of an operation's payload (the field names come from the
 * operation's registration).
 */
public interface IFieldDelegate {
    Object getValue() throws VehicleOperation.InvalidPinException;
}
