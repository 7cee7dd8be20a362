/*
 * Maps headlight beam and lights on/off codes to constants, with a reverse lookup by code.
 */
package com.valrira.atsp.service.model.property.enums;

import java.util.HashMap;
import java.util.Map;

public enum LightStatus {
    HeadLightsHighBeam( "0"),
    HeadLightsLowBeam("8"),
    HeadLightsLowAndHighBeam ("9"),
    LightsOn ("6"),
    LightsOff ("3"),
    Unknown ("10001");

    /**
     * Keyed by value at class load; the six codes all differ, so no entry overwrites another, and
     * any code not among them gets Unknown from getByValue.
     */
    private static final Map<String, LightStatus> MY_MAP = new HashMap<>();
    static {
        for ( LightStatus lightStatus : LightStatus.values()) {
            MY_MAP.put( lightStatus.getValue(), lightStatus);
        }
    }

    private String value;

    LightStatus(String value) {
        this.value = value;
    }

    public static LightStatus getByValue ( String value) {
        if(MY_MAP.containsKey (value)) {
            return MY_MAP.get (value);
        }
        return Unknown;
    }

    public String getValue () {
        return value;
    }

    @Override
    public String toString ( ) {
        return this.value;
    }
}
