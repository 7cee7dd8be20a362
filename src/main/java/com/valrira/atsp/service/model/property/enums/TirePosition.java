/*
 * Maps tire index codes "0" to "3" to the four wheel positions, with Unknown for anything else.
 */
package com.valrira.atsp.service.model.property.enums;

import java.util.HashMap;
import java.util.Map;

public enum TirePosition {

    FrontLeftTire( "0"),
    FrontRightTire("1"),
    RearLeftTire ("2"),
    RearRightTire ("3"),
    Unknown ("10001");

    // lookup from value to tire position
    private static final Map<String, TirePosition> MY_MAP = new HashMap<>();
    static {
        for ( TirePosition tirePosition : TirePosition.values()) {
            MY_MAP.put( tirePosition.getValue(), tirePosition);
        }
    }

    private String value;

    TirePosition(String value) {
        this.value = value;
    }

    /**
     * Matching is on the string, so an int index must be turned into text first; e.g.
     * getByValue("4") or getByValue(null) returns Unknown.
     */
    public static TirePosition getByValue ( String value) {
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
