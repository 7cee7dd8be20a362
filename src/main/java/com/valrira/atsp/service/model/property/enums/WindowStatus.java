/*
 * Translates window codes "1" and "0" to open and closed constants, and back through getValue or
 * toString.
 */
package com.valrira.atsp.service.model.property.enums;

import java.util.HashMap;
import java.util.Map;

public enum WindowStatus {
    WindowOpen ("1"),
    WindowClosed ("0"),
    Unknown ("10001");

    private static final Map<String, WindowStatus> MY_MAP = new HashMap<>();
    static {
        for ( WindowStatus windowStatus : WindowStatus.values()) {
            MY_MAP.put( windowStatus.getValue(), windowStatus);
        }
    }

    private String value;

    WindowStatus(String value) {
        this.value = value;
    }

    /**
     * Any other code, including null, gives Unknown; the table is built once at class load.
     */
    public static WindowStatus getByValue ( String value) {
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
