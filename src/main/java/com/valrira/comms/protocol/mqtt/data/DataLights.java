/*
 * Builds a fixed lights payload, "lct" as the string "1" and "lt" as "0", ignoring the operation's
 * data.
 */
package com.valrira.comms.protocol.mqtt.data;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

import org.json.JSONObject;

public class DataLights extends DataAbstract {

    public DataLights(VehicleOperation operation) {
        super(operation);
    }

    @Override
    public Object buildPayload() {
        JSONObject dt = new JSONObject();
        try {
            dt.put("lct", "1");
            dt.put("lt", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dt;
    }
}
