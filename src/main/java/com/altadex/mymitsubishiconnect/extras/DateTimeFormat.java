/*
 * Enum of three constants, DATETIME, DATE and TIME; allFormats holds them in declaration order as
 * Kotlin EnumEntries.
 */
package com.altadex.mymitsubishiconnect.extras;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DateTimeFormat {
    DATETIME,
    DATE,
    TIME;

    private static final EnumEntries allFormats = EnumEntriesKt.enumEntries(values());
}
