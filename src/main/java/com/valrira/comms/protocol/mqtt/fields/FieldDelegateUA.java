package com.valrira.comms.protocol.mqtt.fields;

import android.os.Build;

import com.valrira.atsp.service.AtspService2;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

/**
 * Field "ua" (and a remote operation's "userAgent"): the device, system and service version.
 */
public class FieldDelegateUA implements IFieldDelegate {
    private final VehicleOperation operation;

    public FieldDelegateUA(VehicleOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object getValue() {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL
                + "; atsp " + AtspService2.sharedInstance().getServiceVersion();
    }
}
