/*
 * Overlay view that draws labelled red guide lines. Each horizontal ruler is a full-width line at
 * its y position with its label at the left edge. Each vertical ruler is a full-height line at its
 * x position with its label at the top. Ruler holds a label and a pixel position that are fixed at
 * construction. onDraw draws the horizontal list first, then the vertical list.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {

    private Paint mPaint = new Paint();
    private List<Ruler> mRulerCache = new ArrayList<>();
    private List<Ruler> mRulerBackup = new ArrayList<>();
    private List<Ruler> mVerticleRulers = new ArrayList<>();
    private List<Ruler> mHorizontalRulers = new ArrayList<>();

    public DrawingView(Context context) {
        super(context);
        mPaint.setColor(Color.RED);
        // Paint text size is in raw pixels and is not scaled for screen density.
        mPaint.setTextSize(18);
    }

    private void drawVerticalRuler(Canvas canvas, int axisX, String coordinates) {
        // Ascent is negative, so a baseline at minus ascent puts the top of the text at y 0; an
        // ascent of -17 gives baseline 17.
        canvas.drawText(coordinates, axisX, -mPaint.ascent(), mPaint);
        canvas.drawLine(axisX, 0, axisX, getHeight(), mPaint);
    }

    private void drawHorizontalRuler(Canvas canvas, int axisY, String coordinates) {
        // The label's baseline sits on the line itself, 5 px from the left edge, so the text rests
        // just above the line.
        canvas.drawText(coordinates, 5, axisY, mPaint);
        canvas.drawLine(0, axisY, getWidth(), axisY, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Ruler ruler : mHorizontalRulers) {
            drawHorizontalRuler(canvas, ruler.getPosition(), ruler.getLabel());
        }
        for (Ruler ruler : mVerticleRulers) {
            drawVerticalRuler(canvas, ruler.getPosition(), ruler.getLabel());
        }
    }

    public static class Ruler {

        private String label;
        private int position;

        public Ruler(String label, int position) {
            this.label = label;
            this.position = position;
        }

        public String getLabel() {
            return label;
        }

        public int getPosition() {
            return position;
        }
    }

}
