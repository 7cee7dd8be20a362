// Stand-in for MPAndroidChart's BarBuffer: the left, top, right and bottom of each bar of a set, in
// chart values, grown by the animation phases.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    public float[] buffer = new float[0];
    private int size;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float barWidth = 1f;
    private boolean inverted;

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    /** The set's index in its chart data; the stand-in's buffers are one per set already. */
    public void setDataSet(int index) {
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void feed(IBarDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * phaseX);
        if (buffer.length < count * 4) buffer = new float[count * 4];
        size = 0;
        for (int i = 0; i < count; i++) {
            BarEntry e = set.getEntryForIndex(i);
            float y = e.getY() * phaseY;
            float top = Math.max(y, 0f), bottom = Math.min(y, 0f);
            buffer[size++] = e.getX() - barWidth / 2f;
            buffer[size++] = inverted ? bottom : top;
            buffer[size++] = e.getX() + barWidth / 2f;
            buffer[size++] = inverted ? top : bottom;
        }
    }

    public int size() {
        return size;
    }
}
