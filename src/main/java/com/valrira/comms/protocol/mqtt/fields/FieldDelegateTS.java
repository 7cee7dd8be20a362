package com.valrira.comms.protocol.mqtt.fields;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.util.Date;

/**
 * Field "ts": when the request was made (UTC time stamp).
 */
public class FieldDelegateTS implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateTS(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        return Utility.getTimeStampPayload(new Date());
    }
}
