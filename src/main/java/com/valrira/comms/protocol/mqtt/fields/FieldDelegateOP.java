package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "op": the operation's name.
 */
public class FieldDelegateOP implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateOP(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        return operation.getOperationName();
    }
}
