package com.altadex.mymitsubishiconnect.extras.countryconfig;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

public enum ChargeCostFormatType {
    CURRENCY, VALUE, SLASH, UNIT;

    /**
     * Built once from values() at class load, keeping the declaration order.
     */
    private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());
}
