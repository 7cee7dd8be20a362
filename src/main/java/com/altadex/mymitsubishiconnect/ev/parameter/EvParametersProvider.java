/*
 * Supplies vehicle, user, country and config context to the EV code, plus typed reads and one
 * untyped write against an app data store addressed by string keys.
 */
package com.altadex.mymitsubishiconnect.ev.parameter;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.valrira.atsp.service.model.property.Units;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;

import java.util.Calendar;
import java.util.Map;

public interface EvParametersProvider {

    String getVehicleCountry();
    ClimateProperty getClimateProperty();
    Calendar getCalendarInstance();
    VehicleConfig getVehicleConfig();
    String getVin();
    String getToken();
    String getCustomerId();
    Vehicle getVehicle();
    String getString(int resId);
    Units.DistanceUnit getDistanceUnit();
    Map<String, Object> getHashMapFromAppData(String key);
    String getStringFromAppData(String key);
    boolean getBooleanFromAppData(String key);
    int getIntFromAppData(String key);
    float getFloatFromAppData(String key);

    /**
     * Accepts any Object, so a later read must use the getter whose type matches what was stored
     * under that key.
     */
    void storeToAppData(String key, Object value);
}
