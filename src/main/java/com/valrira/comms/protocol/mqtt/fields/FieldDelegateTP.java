package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "tp": the kind of payload; 1 is a request.
 */
public class FieldDelegateTP implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateTP(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        return 1;
    }
}
