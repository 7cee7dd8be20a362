/*
 * Maps each notification action type to a numeric string code (0 to 4, 6 and 7) and also exposes
 * the constants as Kotlin EnumEntries.
 */
package com.valrira.atsp.service.model.notification;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActionIdType {
    POPUP("0"),
    POPUP_VHR("1"),
    BANNER_NOTI_ALERT("2"),
    BANNER_NOTI_INFORM("3"),
    BANNER_NOTI_RELY("4"),
    BANNER("6"),
    LAST_MILE("7"),
    /**
     * getValue returns null for this constant, so callers comparing codes must allow for null.
     */
    UNKONWN(null)
    ;

    private static final EnumEntries<ActionIdType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    ActionIdType(String value) {
        this.value = value;
    }

    public static EnumEntries<ActionIdType> getEntries() {
        return ENTRIES;
    }

    public final String getValue() {
        return value;
    }
}
