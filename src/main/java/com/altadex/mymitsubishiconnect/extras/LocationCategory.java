package com.altadex.mymitsubishiconnect.extras;

import dorbetia.PointEvaluator;
import dorbetia.EnumEntriesFactory;

public enum LocationCategory {
    /**
     * The stored value uses the spelling "favourite", which differs from the constant name.
     */
    FAVORITE("favourite"),
    HISTORY("history"),
    BOTH("both");

    private static final PointEvaluator allCategories = EnumEntriesFactory.enumEntriesOf(values());
    private final String value;

    private LocationCategory(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }
}
