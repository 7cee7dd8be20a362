/*
 * Translates door codes "1" and "0" to open and closed constants and back, returning Unknown for
 * any other code.
 */
package com.valrira.atsp.service.model.property.enums;

import java.util.HashMap;
import java.util.Map;

public enum DoorStatus {
    DoorOpen( "1"),
    DoorsClosed("0" ),
    Unknown ("10001");

    private static final Map<String, DoorStatus> MY_MAP = new HashMap<>();
    static {
        for ( DoorStatus doorStatus : DoorStatus.values()) {
            MY_MAP.put( doorStatus.getValue(), doorStatus);
        }
    }

    private String value;

    DoorStatus(String value) {
        this.value = value;
    }

    /**
     * Lookup is exact string matching, so e.g. " 1" or "01" gives Unknown.
     */
    public static DoorStatus getByValue ( String value) {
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
