/*
 * Maps each window's string key to a constant and back, and returns Unknown for any key not
 * listed.
 */
package com.valrira.atsp.service.model.property.enums;

import java.util.HashMap;
import java.util.Map;

public enum WindowPosition {
    FrontLeftWindow ("windowFrontLeft"),
    FrontRightWindow ("windowFrontRight"),
    RearLeftWindow ("windowRearLeft"),
    RearRightWindow("windowRearRight"),
    Unknown ("10001");

    private static final Map<String, WindowPosition> MY_MAP = new HashMap<>();
    static {
        for ( WindowPosition windowPosition : WindowPosition.values()) {
            MY_MAP.put( windowPosition.getValue(), windowPosition);
        }
    }

    private String value;

    WindowPosition(String value) {
        this.value = value;
    }

    /**
     * Lookups are case-sensitive, so e.g. "WindowFrontLeft" does not match "windowFrontLeft" and
     * yields Unknown.
     */
    public static WindowPosition getByValue ( String value) {
        if(MY_MAP.containsKey (value)) {
            return MY_MAP.get (value);
        }
        return Unknown;
    }

    public String getValue () {
        return value;
    }

    /**
     * Yields the key, not the constant name, so building a string from RearLeftWindow gives
     * windowRearLeft.
     */
    @Override
    public String toString ( ) {
        return this.value;
    }
}
