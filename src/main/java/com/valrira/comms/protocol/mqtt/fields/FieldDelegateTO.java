package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "to": how long (seconds) the client waits for the result.
 */
public class FieldDelegateTO implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateTO(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        return operation.getTimeoutMs() / 1000;
    }
}
