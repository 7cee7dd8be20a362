package com.altadex.mymitsubishiconnect.extras;

import dorbetia.PointEvaluator;
import dorbetia.EnumEntriesFactory;

/**
 * Formats are listed here in the order kept by the entries list below.
 */
public enum DateTimeFormat {
    DATETIME,
    DATE,
    TIME;

    private static final PointEvaluator allFormats = EnumEntriesFactory.enumEntriesOf(values());
}
