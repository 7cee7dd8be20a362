/*
 * Builds the curfew JSON payload from the first entry of the operation's "curfews" list. It copies
 * status, id, name, start and optional end time, duration and repeat days, and adds a "dir" field
 * for some vehicle regions. Any error inside the try is logged and rethrown as
 * IllegalStateException.
 */
package com.valrira.comms.protocol.mqtt.data;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.property.CurfewAlertProperty;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataCurfew extends DataAbstract {

    public DataCurfew(VehicleOperation operation) {
        super(operation);
    }

    @Override
    public Object buildPayload() {
        // Only index 0 is used; an empty list throws before the try, so that error is not wrapped.
        HashMap responseMap = operation.getResponseMap();
        ArrayList<HashMap> curfews = (ArrayList<HashMap>) responseMap.get("curfews");
        HashMap curfewMap = curfews.get(0);
        JSONObject dt = new JSONObject();
        try {
            CurfewAlertProperty curfew = (CurfewAlertProperty) curfewMap.get("curfew");
            dt.put("ss", curfew.status().val());
            // A negative id marks a curfew with no stored id, so a new timestamp-based hex id is
            // sent instead; otherwise the id goes out as uppercase hex, e.g. 255 becomes "FF".
            dt.put("curid", curfew.id() < 0 ? Utility.generateTimestampIdAsHex().toUpperCase() : Long.toHexString(curfew.id()).toUpperCase());
            dt.put("cnm", curfew.name());
            dt.put("st", Utility.dateToUnixFormat(curfew.startDate()));
            // The "et" and "dur" fields are left out entirely when their value is null.
            if (curfew.endDate() != null) {
                dt.put("et", Utility.dateToUnixFormat(curfew.endDate()));
            }
            if (curfew.duration() != null) {
                dt.put("dur", curfew.duration());
            }
            JSONArray days = new JSONArray();
            CurfewAlertProperty.Day[] repeatOnDays = curfew.repeatOnDays();
            for (CurfewAlertProperty.Day day : repeatOnDays) {
                days.put(CurfewAlertProperty.Day.toString(day));
            }
            dt.put("days", days);

            // "dir" is 0 and is added only for JP, TH, AUS or EU vehicles.
            if (operation.getVehicle().isJPVehicle() || operation.getVehicle().isTHVehicle() || operation.getVehicle().isAUSVehicle() || operation.getVehicle().isEUVehicle()) {
                dt.put("dir", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
            // Rethrowing means the caller never receives a partly built curfew object.
            throw new IllegalStateException("Curfew payload could not be built", e);
        }
        return dt;
    }
}
