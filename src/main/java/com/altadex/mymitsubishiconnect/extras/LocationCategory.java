/*
 * Enum of three location categories, each carrying a lowercase string from getValue; FAVORITE's
 * value uses the spelling "favourite".
 */
package com.altadex.mymitsubishiconnect.extras;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LocationCategory {
    FAVORITE("favourite"),
    HISTORY("history"),
    BOTH("both");

    private static final EnumEntries allCategories = EnumEntriesKt.enumEntries(values());
    private final String value;

    private LocationCategory(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }
}
