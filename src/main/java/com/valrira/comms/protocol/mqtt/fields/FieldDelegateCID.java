package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.atsp.service.AtspService2;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "cid": the id of this client (the MQTT client id).
 */
public class FieldDelegateCID implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateCID(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        return AtspService2.sharedInstance().getClientId();
    }
}
