/*
 * Builds the remote AC payload from the ClimateProperty in the first "items" entry. It sends a
 * fixed "pos" of 1, a defrost flag, "tmp" as the mapped position rather than the temperature
 * itself, and HVAC settings when present. The position is looked up in the maps RemoteACConfig
 * stored in the operation's config, so the keys here must be formatted as they were there.
 */
package com.valrira.comms.protocol.mqtt.data;

import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Remote AC operation data payload.
 */
public class DataRemoteAC extends DataAbstract {

    public DataRemoteAC(VehicleOperation operation) {
        super(operation);
    }

    //returns position of the temperature in mapped positions
    private int getTempPosition(int position, ClimateProperty climatePro) {
        // Only position 1 is handled, and any other value returns 0. Below the minimum gives 1,
        // and above the maximum gives the map's size, e.g. 12 entries gives 12. An unknown unit
        // returns 0. Exceptions such as a missing config key are logged, and whatever toret holds
        // is returned.
        int toret = 0;
        if (position == 1) {
            try {
                Map config = operation.getConfig();

                Map positionsMap;
                float minValue;
                float maxValue;
                boolean isCelsius;
                switch (climatePro.unit()) {
                    case Celsius:
                        minValue = (float) config.get("climate_min_cel");
                        maxValue = (float) config.get("climate_max_cel");
                        positionsMap = (Map) config.get("climate_pos_map_cel");
                        isCelsius = true;
                        break;
                    case Fahrenheit:
                        minValue = (float) config.get("climate_min_fah");
                        maxValue = (float) config.get("climate_max_fah");
                        positionsMap = (Map) config.get("climate_pos_map_fah");
                        isCelsius = false;
                        break;
                    default:
                        return toret;
                }

                //minimum temirature
                if (climatePro.temperature() < minValue) {
                    toret = 1;
                } else if (climatePro.temperature() > maxValue) {//max temprature
                    toret = positionsMap.size();
                } else if (isCelsius) {//normal temprature
                    // Celsius keys use one decimal, so 22 becomes "22.0" and 22.5 stays "22.5". A
                    // value keyed as a whole number, like "17" from a LO end, is found by the
                    // numeric scan below. If that also misses, the default temperature's position
                    // is tried, and 1 is used if that lookup throws.
                    String key = String.format("%.1f", climatePro.temperature());
                    if (positionsMap.containsKey(key)) {
                        toret = (int) positionsMap.get(key);
                    } else {
                        Integer _position = findPositionByValue(positionsMap, climatePro.temperature());
                        if (_position == null) {
                            try {
                                _position = findPositionByValue(positionsMap, (float) config.get("climate_default_temperature"));
                            } catch (Exception e) {
                                _position = 1;
                            }
                        }
                        toret = _position;
                    }
                } else {
                    // whole fahrenheit values are keyed without a decimal part
                    String key;
                    // A whole Fahrenheit value like 72.0 is looked up as "72" and 72.5 as "72.5".
                    // There is no numeric fallback here, so an absent key leaves 0.
                    if (climatePro.temperature() % 1 == 0) {
                        key = String.format("%d", (int) climatePro.temperature());
                    } else {
                        key = String.format("%.1f", climatePro.temperature());
                    }
                    if (positionsMap.containsKey(key)) {
                        toret = (int) positionsMap.get(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logException(e);
            }
        }

        return toret;
    }

    /**
     * Parses each key and compares it with exact float equality. Non-numeric keys are skipped, the
     * first match in map iteration order wins, and null means no match.
     */
    private Integer findPositionByValue(Map positionsMap, float value) {
        Integer position = null;
        for (Object key : positionsMap.keySet()) {
            try {
                if (Float.parseFloat(String.valueOf(key)) == value) {
                    position = (int) positionsMap.get(key);
                    break;
                }
            } catch (NumberFormatException e) {
                continue;
            }
        }
        return position;
    }

    @Override
    public Object buildPayload() {
        JSONObject dt = new JSONObject();
        // A missing "items" list or climate entry throws here, outside the try, so it is not
        // caught.
        List<Map> items = (List<Map>) operation.getResponseMap().get("items");
        ClimateProperty climatePro = (ClimateProperty) items.get(0).get("climate");

        try {
            dt.put("pos", 1);

            if (climatePro.isDefrost()) {
                dt.put("def", 1);
            } else {
                dt.put("def", 0);
            }

            // The position is sent as a float, so position 5 goes out as 5.0.
            dt.put("tmp", (float) getTempPosition(1, climatePro));


            //add HVAC climate settings
            if (climatePro.getHVACClimateSettings() != null) {
                dt.put("hvacSettings", climatePro.getHVACClimateSettings().toJson());
            }
            Utility.log("remote ac dt = " + dt.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
        }
        return dt;
    }

}
