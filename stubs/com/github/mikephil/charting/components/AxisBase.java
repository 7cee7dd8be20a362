// Stand-in for MPAndroidChart's AxisBase: how an axis line, its labels and its grid are drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    boolean drawAxisLine = true;
    boolean drawLabels = true;
    boolean drawGridLines = true;
    boolean centerAxisLabels;
    boolean drawLimitLinesBehindData;
    private int labelCount = 6;
    private float granularity = 1f;
    private float axisMinimum = Float.NaN;
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = 1f;
    private IAxisValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(0, count);
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public boolean drawsLabels() {
        return drawLabels;
    }

    public boolean drawsAxisLine() {
        return drawAxisLine;
    }

    /** The label for a position: the formatter's, or the number itself. */
    public String label(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
