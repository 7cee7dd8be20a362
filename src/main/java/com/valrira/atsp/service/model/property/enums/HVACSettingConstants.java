/*
 * Holds default numbers and a settings key for climate control, with one shared INSTANCE and a
 * private constructor so no other instance can be made.
 */
package com.valrira.atsp.service.model.property.enums;

public final class HVACSettingConstants {
    public static final HVACSettingConstants INSTANCE;
    public static final int OPERATION_TIME_DEFAULT = 10;
    public static final int CHECK_NUMBER_DEFAULT = 75;
    public static final String HVAC_CLIMATE_SETTINGS_KEY = "hvacSettings";

    private HVACSettingConstants() {
    }

    static {
        INSTANCE = new HVACSettingConstants();
    }
}
