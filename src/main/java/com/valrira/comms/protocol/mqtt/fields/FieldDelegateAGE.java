package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "age": how long (seconds) the vehicle may still act on the request, from the operation's "ageval" setting; null when it has none.
 */
public class FieldDelegateAGE implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateAGE(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        Object age = operation.getConfig() == null ? null : operation.getConfig().get("ageval");
        return age == null ? null : String.valueOf(age);
    }
}
