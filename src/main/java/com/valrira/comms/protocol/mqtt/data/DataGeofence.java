/*
 * Builds the geofence payload: a "gfc" array with one object per entry in the response map's
 * "geofences" list. Each fence gets an uppercase hex id, an action code, name, status, shape type
 * and optional extra ids. A shape object "sp" is added, and its fields depend on whether the fence
 * is circular or a polygon. Any failure is rethrown as IllegalStateException, so a partial list is
 * never returned.
 */
package com.valrira.comms.protocol.mqtt.data;

import android.text.TextUtils;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.property.GeoFenceAlertProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Geo Fence Data Payload.
 */
public class DataGeofence extends DataAbstract {

    public DataGeofence(VehicleOperation operation) {
        super(operation);
    }

    @Override
    public Object buildPayload() {
        HashMap<String, ArrayList<HashMap<String, Object>>> responseMap = (HashMap<String, ArrayList<HashMap<String, Object>>>) operation.getResponseMap();
        JSONObject dt = new JSONObject();
        JSONArray fences = new JSONArray();
        JSONObject df, sp;
        JSONArray jsonArray;
        try {
            GeoFenceAlertProperty geofence;
            for (HashMap<String, Object> geofenceAlert : responseMap.get("geofences")) {
                geofence = (GeoFenceAlertProperty) geofenceAlert.get("geofence");
                df = new JSONObject();
                // A negative id means the fence has no stored id: it gets a new timestamp id and
                // always the Create action. A stored fence sends Delete when marked so, and Update
                // otherwise, never Create.
                if (geofence.id() < 0) {
                    df.put("fid", Utility.generateTimestampIdAsHex().toUpperCase());
                    df.put("ac", VehicleProperty.Action.Create.val());
                } else {
                    // The stored id goes out as uppercase hex, e.g. 4096 becomes "1000".
                    df.put("fid", Long.toHexString(geofence.id()).toUpperCase());
                    if (geofence.action() == VehicleProperty.Action.Delete) {
                        df.put("ac", geofence.action().val());
                    } else {
                        df.put("ac", VehicleProperty.Action.Update.val());
                    }
                }
                df.put("gnm", geofence.name());
                df.put("st", geofence.status().val());
                df.put("stp", geofence.shapeType().val());
                // The "afid" and "vfid" fields are sent only when non-null and non-empty.
                if (geofence.getAFID() != null && !geofence.getAFID().isEmpty()) {
                    df.put("afid", geofence.getAFID());
                }

                if (!TextUtils.isEmpty(geofence.getmVFID())) {
                    df.put("vfid", geofence.getmVFID());
                }

                // Shape data.
                sp = new JSONObject();
                // Circle values are rounded with toSixSignificantNumber and use the key "lon".
                // Polygon points are sent unrounded under "lat" and "lng", with "npt" as their
                // count. Any other shape type leaves "sp" empty.
                switch (geofence.shapeType()) {
                    case Circular:
                        double lat = Utility.toSixSignificantNumber(geofence.lat());
                        double lon = Utility.toSixSignificantNumber(geofence.lng());
                        double rad = Utility.toSixSignificantNumber(geofence.radius());
                        sp.put("lat", lat);
                        sp.put("lon", lon);
                        sp.put("rad", rad);
                        break;
                    case Polygon:
                        jsonArray = new JSONArray();
                        JSONObject pt;
                        for (GeoFenceAlertProperty.Coordinate point : geofence.points()) {
                            pt = new JSONObject();
                            pt.put("lat", point.lat());
                            pt.put("lng", point.lng());
                            jsonArray.put(pt);
                        }
                        sp.put("pts", jsonArray);
                        sp.put("npt", geofence.points().length);
                        break;
                }
                df.put("sp", sp);
                fences.put(df);
            }
            dt.put("gfc", fences);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed to build geofence payload", e);
        }
        return dt;
    }
}
