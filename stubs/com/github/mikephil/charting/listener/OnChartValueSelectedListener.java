// Stand-in for MPAndroidChart's OnChartValueSelectedListener: the app only ever sets none (null),
// and the stand-in charts select nothing, so it has no callbacks.
package com.github.mikephil.charting.listener;

public interface OnChartValueSelectedListener {
}
