package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

public enum ROClimateProperty {
    MAX_DEFROST, CLIMATE, ENGINE_START;

    /**
     * Filled once from values(), following the constant declaration order.
     */
    private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());
}
