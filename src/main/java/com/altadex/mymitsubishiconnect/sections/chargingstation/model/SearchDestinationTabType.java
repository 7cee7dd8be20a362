package com.altadex.mymitsubishiconnect.sections.chargingstation.model;

import dorbetia.EnumEntriesFactory;
import enums.PointEvaluator;

public enum SearchDestinationTabType {
    CHARGING_STATION,
    FAVORITE,
    HISTORY,
    NONE;

    /**
     * Built once from values(), so it follows the declaration order of the constants.
     */
    private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());
}
