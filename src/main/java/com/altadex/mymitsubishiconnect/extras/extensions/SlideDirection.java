package com.altadex.mymitsubishiconnect.extras.extensions;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

public enum SlideDirection {
    /**
     * The order D, L, R, U sets the ordinals and the order of entries.
     */
    D, L, R, U;

    private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());
}
