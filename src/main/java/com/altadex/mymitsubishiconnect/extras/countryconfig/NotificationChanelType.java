package com.altadex.mymitsubishiconnect.extras.countryconfig;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

public enum NotificationChanelType {
    EMAIL, SMS, PUSH;

    /**
     * Filled once from values(), so reordering constants changes its order.
     */
    private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());
}
