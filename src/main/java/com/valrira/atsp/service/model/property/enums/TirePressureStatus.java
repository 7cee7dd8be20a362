/*
 * Maps pressure-state codes "0" to "3" to graded constants running from valid to critical, falling
 * back to Unknown.
 */
package com.valrira.atsp.service.model.property.enums;

import java.util.HashMap;
import java.util.Map;

public enum TirePressureStatus {

ValidPressure ("0"),
TenPercentLow ("1"),
TwentyPercentLow ("2"),
Critical ("3"),
Unknown ("10001");


private static final Map<String, TirePressureStatus> MY_MAP = new HashMap<>();
static {
    for ( TirePressureStatus tirePressureStatus : TirePressureStatus.values()) {
        MY_MAP.put( tirePressureStatus.getValue(), tirePressureStatus);
    }
}

private String value;

TirePressureStatus(String value) {
    this.value = value;
}

/**
 * A lookup miss, e.g. "5", returns Unknown rather than null, so callers need no null check on the
 * result.
 */
public static TirePressureStatus getByValue ( String value) {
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
