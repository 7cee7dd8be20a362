package com.altadex.mymitsubishiconnect.models.vehicleconfig;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

public enum ROStatusType {
    /**
     * NotAvailable is a third state, so this is not a plain on/off flag.
     */
    Enabled, Disabled, NotAvailable;

    private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());
}
