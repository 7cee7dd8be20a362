/*
 * Turns raw climate data into the lookup config used for remote AC. It reads the "posmap" JSON
 * array, whose entries hold pos, cel and fah, and builds two string-keyed maps, one per unit, from
 * each reading to its position. While doing so it tracks the min and max of the middle entries.
 * The first and last entries mark the range ends and may hold "LO" or "HI" instead of a number. In
 * that case a temperature just past the tracked range is made up and keyed to that end position.
 * The "tmp" default and a flag telling whether any LO/HI end was seen are passed through, and
 * DataRemoteAC reads these keys back.
 */
package com.valrira.comms.protocol.mqtt.config;

import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteACConfig implements VehicleOperation.Config {

    /**
     * Needs "posmap" to be a JSONArray with at least two entries; if the key is absent, length()
     * throws NullPointerException, and a non-numeric cel or fah in a middle entry makes
     * Float.parseFloat throw, and neither is caught here.
     */
    @Override
    public Map transform(Map data) {
        Map config = new HashMap();

        //create positon and celcius map
        JSONArray positionMapArray = (JSONArray) data.get("posmap");

        JSONObject xobj;

        Map climate_pos_map_fah = new HashMap();
        Map climate_pos_map_cel = new HashMap();

        float minCel = Float.MAX_VALUE;
        float maxCel = Float.MIN_VALUE;
        float maxFah = Float.MIN_VALUE;
        float minFah = Float.MAX_VALUE;
        float cel;
        float fah;

        //loop thru positon and celcius arrays
        for (int index = 1; index < positionMapArray.length() - 1; index++) {
            // Only middle entries, index 1 up to length-2, are read here, because the ends may be
            // "LO"/"HI" and are handled after the loop; with five entries, indexes 1, 2 and 3 are
            // visited.
            xobj = positionMapArray.optJSONObject(index);
            int pos = xobj.optInt("pos");
            String celStr = xobj.optString("cel");
            String fahStr = xobj.optString("fah");

            //key -> fahStr, value-> pos
            climate_pos_map_fah.put(fahStr, pos);
            //key -> celStr, value-> pos
            climate_pos_map_cel.put(celStr, pos);

            // to calculate min and max from fixed values
            cel = Float.parseFloat(xobj.optString("cel"));
            // Map keys keep the JSON text exactly as given, while these parsed floats only feed
            // the running min and max used to make up the LO/HI temperatures.
            fah = Float.parseFloat(xobj.optString("fah"));

            if (cel > maxCel) {
                maxCel = cel;
            }
            if (cel < minCel) {
                minCel = cel;
            }
            if (fah > maxFah) {
                maxFah = fah;
            }
            if (fah < minFah) {
                minFah = fah;
            }
        }

        float climate_default_temperature;
        // Only a boxed Integer or Float is accepted; any other type, or a missing key, leaves the
        // default at 0.0f.
        Object temperatureObj = data.get("tmp");
        if (temperatureObj instanceof Integer) {
            climate_default_temperature = (float) (Integer) temperatureObj;
        } else if (temperatureObj instanceof Float) {
            climate_default_temperature = (Float) temperatureObj;
        } else {
            climate_default_temperature = 0.0f;
        }

        //get min and max celcius and fahernite temperatures
        xobj = positionMapArray.optJSONObject(0);
        // The first entry is the low end of the range, and its position becomes
        // climate_min_pos_val.
        int clpos = xobj.optInt("pos");
        String celStr = xobj.optString("cel");
        float climate_min_cel;
        // Set when any of the four end readings is LO or HI, not only when both units are.
        boolean is_climate_show_hi_lo = false;
        if (celStr.equalsIgnoreCase("LO")) {
            // LO in Celsius becomes half a degree below the smallest middle reading: with a
            // minimum of 17.0 this gives 16.5, keyed "16.5", and with 17.5 it gives 17.0, keyed
            // "17".
            climate_min_cel = minCel - 0.5f;
            // Whole values are keyed through an int cast, so the key reads "17" rather than
            // "17.0".
            if (climate_min_cel % 1 == 0) {
                climate_pos_map_cel.put(String.valueOf((int) climate_min_cel), clpos);
            } else {
                climate_pos_map_cel.put(String.valueOf(climate_min_cel), clpos);
            }
            is_climate_show_hi_lo = true;
        } else {
            climate_min_cel = Float.parseFloat(celStr);
            climate_pos_map_cel.put(celStr, clpos);
        }
        float climate_min_fah;
        String fahStr = xobj.optString("fah");
        if (fahStr.equalsIgnoreCase("LO")) {
            // Fahrenheit ends step a whole degree past the range: a minimum of 61 gives 60, keyed
            // "60".
            climate_min_fah = minFah - 1;
            if (climate_min_fah % 1 == 0) {
                climate_pos_map_fah.put(String.valueOf((int) climate_min_fah), clpos);
            } else {
                climate_pos_map_fah.put(String.valueOf(climate_min_fah), clpos);
            }
            is_climate_show_hi_lo = true;
        } else {
            climate_min_fah = Float.parseFloat(fahStr);
            climate_pos_map_fah.put(fahStr, clpos);
        }
        float climate_max_cel;
        float climate_max_fah;
        // The last entry is the high end, and its position becomes climate_max_pos_val.
        xobj = positionMapArray.optJSONObject(positionMapArray.length() - 1);
        int chpos = xobj.optInt("pos");
        celStr = xobj.optString("cel");
        if (celStr.equalsIgnoreCase("HI")) {
            // HI in Celsius becomes half a degree above the largest middle reading, e.g. 30.0
            // gives 30.5.
            climate_max_cel = maxCel + 0.5f;
            if (climate_max_cel % 1 == 0) {
                climate_pos_map_cel.put(String.valueOf((int) climate_max_cel), chpos);
            } else {
                climate_pos_map_cel.put(String.valueOf(climate_max_cel), chpos);
            }
            is_climate_show_hi_lo = true;
        } else {
            climate_max_cel = Float.parseFloat(celStr);
            climate_pos_map_cel.put(celStr, chpos);
        }
        fahStr = xobj.optString("fah");
        if (fahStr.equalsIgnoreCase("HI")) {
            climate_max_fah = (float) maxFah + 1;
            if (climate_max_fah % 1 == 0) {
                climate_pos_map_fah.put(String.valueOf((int) climate_max_fah), chpos);
            } else {
                climate_pos_map_fah.put(String.valueOf(climate_max_fah), chpos);
            }
            is_climate_show_hi_lo = true;
        } else {
            climate_max_fah = Float.parseFloat(fahStr);
            climate_pos_map_fah.put(fahStr, chpos);
        }

        // Every temperature is stored as a boxed Float and every position as an Integer, because
        // DataRemoteAC casts them back as (float) and (int).
        config.put("climate_default_temperature", Float.valueOf(climate_default_temperature));
        config.put("climate_max_cel", climate_max_cel);
        config.put("climate_min_cel", climate_min_cel);
        config.put("climate_max_fah", Float.valueOf(climate_max_fah));
        config.put("climate_min_fah", Float.valueOf(climate_min_fah));
        config.put("climate_pos_map_cel", climate_pos_map_cel);
        config.put("climate_pos_map_fah", climate_pos_map_fah);
        config.put("climate_min_pos_val", clpos);
        config.put("climate_max_pos_val", chpos);
        config.put("is_climate_show_hi_lo", Boolean.valueOf(is_climate_show_hi_lo));

        return config;
    }
}
