package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

public enum SpeedUnit {
    KMPH,
    MPH;
    
    /**
     * Built once from values(), so entries keep declaration order: KMPH, then MPH.
     */
    private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());

    public static PointEvaluator getEntries() {
        return entries;
    }
}
