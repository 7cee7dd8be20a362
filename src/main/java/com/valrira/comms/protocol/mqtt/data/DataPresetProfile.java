/*
 * Builds a profile payload from the "customize" ProfileProperty: name, default flag "ct", action
 * code "ac", activation flag "st", and a "cus" array. For the default profile the name is replaced
 * by "Default" and "cus" holds a single {ct:1}. For any other profile, "cus" has one entry per
 * feature across all categories. Errors are only printed, so a partial object can be returned.
 */
package com.valrira.comms.protocol.mqtt.data;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataPresetProfile extends DataAbstract {
    public DataPresetProfile(VehicleOperation operation) {
        super(operation);
    }

    @Override
    public Object buildPayload() {

        HashMap result = operation.getResponseMap();
        ProfileProperty profileProperty = (ProfileProperty) result.get("customize");
        JSONObject dt = new JSONObject();
        try {
            JSONArray occurrences;
            // For the default profile this name is overwritten with "Default" a few lines below.
            dt.put("profileName", profileProperty.name());
            dt.put("ct", profileProperty.isDefault() ? 1 : 0);
            dt.put("ac", profileProperty.getAction().val());
            dt.put("st", profileProperty.isActivated() ? 1 : 0);
            if (profileProperty.isDefault()) {
                dt.put("profileName", "Default");
                occurrences = new JSONArray();
                JSONObject cu = new JSONObject();
                cu.put("ct", 1);
                occurrences.put(cu);
                dt.put("cus", occurrences);
            } else {
                occurrences = new JSONArray();
                // Entries are emitted in the iteration order of the categories map's values, with
                // each feature sent as key "cn" and selected value "cv".
                for (ArrayList<ProfileProperty.Feature> featureList : profileProperty.categories().values()) {
                    for (ProfileProperty.Feature feature : featureList) {
                        JSONObject cu = new JSONObject();
                        cu.put("cn", feature.key());
                        cu.put("cv", feature.selected());
                        occurrences.put(cu);
                    }
                }
                dt.put("cus", occurrences);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dt;
    }
}
