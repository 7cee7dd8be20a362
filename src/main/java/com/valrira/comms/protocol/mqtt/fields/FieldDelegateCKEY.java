package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "ckey": the challenge key of the vehicle's session, opened with the PIN entered.
 */
public class FieldDelegateCKEY implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateCKEY(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() throws VehicleOperation.InvalidPinException {
        return VehicleOperation.parseToken(operation.getVehicle().sessionKey(), operation.getPin());
    }
}
