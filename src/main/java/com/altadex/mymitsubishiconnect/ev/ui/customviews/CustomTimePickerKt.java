/*
 * Six two-digit labels, 00 through 50 in steps of ten.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews;

public final class CustomTimePickerKt {
    final static String[] listValue = {"00", "10", "20", "30","40", "50"};
}
