/*
 * Holds climate state for one vehicle: a single temperature, left and right temperatures, a
 * defrost flag and a temperature unit, plus an optional nested HVAC settings record. Values go in
 * through setters and come back unchanged, and nothing converts the temperatures when the unit
 * changes. The nested settings class turns itself into an org.json JSONObject by first rendering
 * its public fields to a JSON string with Gson.
 */
package com.valrira.atsp.service.model.property;

import androidx.annotation.Nullable;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.enums.FanMode;
import com.valrira.atsp.service.model.property.enums.HVACSettingStatus;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class ClimateProperty extends VehicleProperty {

    /**
     * Unit every new instance starts with until setUnit is called.
     */
    public static final Units.TemperatureUnit DEFAULT_UNIT = Units.TemperatureUnit.Fahrenheit;

    private Units.TemperatureUnit mUnit = DEFAULT_UNIT;

    /**
     * Package-private, so other classes in this package can read and write these values directly,
     * bypassing the setters.
     */
    float mTemperature;
    float mTemperatureLeft;
    float mTemperatureRight;
    boolean mIsDefrost;

    private HVACClimateSettings mHVACClimateSettings;

    public ClimateProperty(Vehicle vehicle) {
        super(vehicle);
    }

    public HVACClimateSettings getHVACClimateSettings() {
        return mHVACClimateSettings;
    }

    public boolean isDefrost() {
        return mIsDefrost;
    }

    public void setHVACClimateSettings(HVACClimateSettings hvacClimateSettings) {
        mHVACClimateSettings = hvacClimateSettings;
    }

    public void setIsDefrost(boolean isDefrostOn) {
        mIsDefrost = isDefrostOn;
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    public void setTemperatureLeft(float temperature) {
        mTemperatureLeft = temperature;
    }

    public void setTemperatureRight(float temperature) {
        mTemperatureRight = temperature;
    }

    /**
     * Only changes the label; the stored temperatures keep their numbers, so 72 read as Fahrenheit
     * stays 72 after switching to Celsius.
     */
    public void setUnit(Units.TemperatureUnit unit) {
        mUnit = unit;
    }

    public float temperature() {
        return mTemperature;
    }

    public float temperatureLeft() {
        return mTemperatureLeft;
    }

    public float temperatureRight() {
        return mTemperatureRight;
    }

    public Units.TemperatureUnit unit() {
        return mUnit;
    }

    public static class HVACClimateSettings {

        /**
         * Every field is nullable and Gson leaves out null fields by default, so unset fields are
         * absent from toJson output rather than present as null.
         */
        @Nullable
        public Integer checkNumber;
        @Nullable
        public HVACSettingStatus functionRequest;
        @Nullable
        public HVACSettingStatus frontDefrostMode;
        @Nullable
        public HVACSettingStatus rearDefrostMode;
        @Nullable
        public HVACSettingStatus steeringHeaterControl;
        @Nullable
        public HVACSettingStatus frontLeftSeatControl;
        @Nullable
        public HVACSettingStatus frontRightSeatControl;
        @Nullable
        public HVACSettingStatus rearLeftSeatControl;
        @Nullable
        public HVACSettingStatus rearRightSeatControl;
        @Nullable
        public Integer operationTime;
        @Nullable
        public FanMode fanMode;

        public JSONObject toJson(){
            JSONObject jsonObject = null;
            String res = (new Gson()).toJson(this);

            // If the Gson string fails to parse, the stack trace is printed and null is returned,
            // so callers must handle a null result.
            try {
                jsonObject = new JSONObject(res);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            return jsonObject;
        }

    }
}
