package com.altadex.mymitsubishiconnect.extras.countryconfig;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

public enum WorkingDayFormat {
    FULL_TIME, PER_DAY;

    /**
     * Built once from values(), following the constant declaration order.
     */
    private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());
}
