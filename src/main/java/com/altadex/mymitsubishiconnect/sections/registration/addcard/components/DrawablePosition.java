package com.altadex.mymitsubishiconnect.sections.registration.addcard.components;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

/**
 * Side of a view on which a clickable drawable sits. OnDrawableClickListener reports one of these.
 */
public enum DrawablePosition {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM;

    private static final PointEvaluator lookup = EnumEntriesFactory.enumEntriesOf(values());
}
