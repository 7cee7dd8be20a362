// Stand-in for MPAndroidChart's ColorTemplate: a ready set of bar colours.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {
    private ColorTemplate() {
    }

    public static final int[] MATERIAL_COLORS = {0xFF26A69A, 0xFF42A5F5, 0xFFFFA726, 0xFFEF5350};
}
