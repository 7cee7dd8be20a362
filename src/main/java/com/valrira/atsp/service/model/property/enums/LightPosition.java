/*
 * Maps light-position codes to constants and back, so parsing a code with getByValue and calling
 * toString on the result returns the same code.
 */
package com.valrira.atsp.service.model.property.enums;

import java.util.HashMap;
import java.util.Map;

public enum LightPosition {
    ParkingLights( "1"),
    HeadLights( "0"),
    HazardLights("9"),
    Unknown ("10001");

    // lookup from value to light position
    private static final Map<String, LightPosition> MY_MAP = new HashMap<>();
    static {
        for ( LightPosition lightPosition : LightPosition.values()) {
            MY_MAP.put( lightPosition.getValue(), lightPosition);
        }
    }

    private String value;

    LightPosition(String value) {
        this.value = value;
    }

    /**
     * Any code other than "1", "0", "9" or the Unknown value, including null, returns Unknown,
     * e.g. getByValue("2") is Unknown.
     */
    public static LightPosition getByValue ( String value) {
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
