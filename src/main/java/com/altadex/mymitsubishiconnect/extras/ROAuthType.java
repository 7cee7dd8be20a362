package com.altadex.mymitsubishiconnect.extras;

import dorbetia.PointEvaluator;
import dorbetia.EnumEntriesFactory;

public enum ROAuthType {
    BIOMETRICS,
    PIN;

    /**
     * Built once and holds every auth type in declaration order.
     */
    private static final PointEvaluator allAuthTypes = EnumEntriesFactory.enumEntriesOf(values());
}
