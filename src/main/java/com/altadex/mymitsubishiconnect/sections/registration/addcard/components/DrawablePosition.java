/*
 * Names the four sides where a view's drawable can sit; lookup holds the enum's Kotlin entries
 * list.
 */
package com.altadex.mymitsubishiconnect.sections.registration.addcard.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DrawablePosition {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM;

    private static final EnumEntries<DrawablePosition> lookup = EnumEntriesKt.enumEntries(values());
}
