package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "dt": the operation's data.
 */
public class FieldDelegateDT implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateDT(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        return Utility.getDataForVehicleOperation(operation);
    }
}
