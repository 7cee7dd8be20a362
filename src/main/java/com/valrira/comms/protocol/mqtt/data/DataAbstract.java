/*
 * Base of payload builders: holds the vehicle operation each subclass reads in buildPayload.
 */
package com.valrira.comms.protocol.mqtt.data;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

public abstract class DataAbstract {

    protected VehicleOperation operation;

    public DataAbstract(VehicleOperation operation) {
        this.operation = operation;
    }

    public abstract Object buildPayload();
}
