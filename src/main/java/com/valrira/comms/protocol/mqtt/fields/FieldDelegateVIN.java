package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "vin": the vehicle's VIN.
 */
public class FieldDelegateVIN implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateVIN(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        return operation.getVehicle().vin();
    }
}
