/*
 * Maps the string keys for each door, the hood and the trunk to constants, with a reverse lookup
 * that returns Unknown for any string not in the table.
 */
package com.valrira.atsp.service.model.property.enums;

import java.util.HashMap;
import java.util.Map;

public enum DoorPosition {

FrontLeftDoor( "doorFrontLeft"),
FrontRightDoor("doorFrontRight"),
RearRightDoor ("doorRearRight"),
RearLeftDoor ("doorRearLeft"),
TrunkLiftgate("doorTrunk"),
Hood("doorHood"),
Unknown ("10001");

/**
 * Filled once when the enum loads, keyed by each constant's value; with no null key stored,
 * getByValue(null) gives Unknown.
 */
private static final Map<String, DoorPosition> MY_MAP = new HashMap<>();
static {
    for ( DoorPosition doorPosition : DoorPosition.values()) {
        MY_MAP.put( doorPosition.getValue(), doorPosition);
    }
}

private String value;

DoorPosition(String value) {
    this.value = value;
}

public static DoorPosition getByValue ( String value) {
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
