package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "fd": the request is forced, whatever the vehicle is doing ("1").
 */
public class FieldDelegateFD implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateFD(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        return "1";
    }
}
