/*
 * Builds the privacy payload with the flag inverted into a string: true gives "0", false gives
 * "1". A null map or a missing key gives an empty object. Failures are logged and the object built
 * so far is returned.
 */
package com.valrira.comms.protocol.mqtt.data;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Privacy mode data payload.
 */
public class DataPrivacyMode extends DataAbstract {

    public DataPrivacyMode(VehicleOperation operation) {
        super(operation);
    }

    @Override
    public Object buildPayload() {
        HashMap responseMap = operation.getResponseMap();
        JSONObject dt = new JSONObject();
        try {
            if ( responseMap != null) {
                if (responseMap.containsKey("privacy")) {
                    dt.put("privacy", ((boolean) responseMap.get("privacy")) ? "0" : "1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }
        return dt;
    }
}
