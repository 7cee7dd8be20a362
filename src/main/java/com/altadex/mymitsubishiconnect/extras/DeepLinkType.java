package com.altadex.mymitsubishiconnect.extras;

import dorbetia.PointEvaluator;
import dorbetia.EnumEntriesFactory;

public enum DeepLinkType {
    STORE_FRONT,
    OPEN_UTTH_APP;

    /**
     * Built once from values(), so it holds every type in declaration order.
     */
    private static final PointEvaluator allTypes = EnumEntriesFactory.enumEntriesOf(values());
}
