/*
 * Builds the "spa" speed alert payload. It holds "spd", the "speed" Long as an int, and "stg", the
 * "status" value inverted: 0 gives 1, anything else gives 0. Missing keys or wrong types are only
 * printed, and the object built so far is returned.
 */
package com.valrira.comms.protocol.mqtt.data;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Speed alert operation data payload.
 */
public class DataSpeedAlert extends DataAbstract {
    public DataSpeedAlert(VehicleOperation operation) {
        super(operation);
    }

    @Override
    public Object buildPayload() {
        HashMap responseMap = operation.getResponseMap();
        JSONObject dt = new JSONObject();
        try {
            Integer status = (Integer)responseMap.get("status");
            status = status == 0 ? 1 : 0;
            int initialSpeed = ((Long)responseMap.get("speed")).intValue();
            JSONObject spa = new JSONObject();
            spa.put("spd", initialSpeed);
            spa.put("stg", status);

            dt.put("spa", spa);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dt;
    }
}
