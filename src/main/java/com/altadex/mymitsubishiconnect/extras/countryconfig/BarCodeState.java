package com.altadex.mymitsubishiconnect.extras.countryconfig;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

public enum BarCodeState {
    /**
     * Lower-case constants, so name() and valueOf() match only these exact spellings.
     */
    enabled, disabled;

    private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());
}
