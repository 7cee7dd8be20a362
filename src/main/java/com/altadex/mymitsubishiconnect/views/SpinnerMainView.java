/*
 * Draws a gradient ring arc whose sweep follows newAngle, with a fixed label centered below it,
 * and converts between values in a min–max range and angles along a 300-degree track. Construction
 * runs initialize, which builds the bounds first, then the center from them, then the paints whose
 * sweep gradient is centered there, then the radius. setRange supplies the range and setNewAngle
 * the drawn sweep. animateTo hands the angle of maxValue to a SpinnerAnimation and starts it.
 * setSize and setStrokeWidth redo the geometry in place, and this view's onTouchEvent never
 * consumes touches.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SpinnerMainView extends View {

    private SpinnerAnimation animation;
    private final String label = "◀  ⋅  ⋅  ⋅  ⋅  ⋅  ▶";
    protected Rect bounds;
    protected RectF arcBounds;
    protected Paint arcPaint;
    private Paint textPaint;

    /**
     * Pixel measures; size is the side of the square view and stays 0 for the first two
     * constructors, since neither sets it.
     */
    protected int strokeWidth, radius, size, innerRadius, outerRadius;
    /**
     * With these defaults the usable track is 360 - (300 - 240) = 300 degrees, the figure both
     * angle conversions scale by.
     */
    protected float startAngle = 240;
    protected float sweepAngle = 300;
    protected final Point center = new Point();
    protected final Point handlePoint = new Point();

    protected float minValue = 0;
    protected float maxValue = 0;
    protected float currentSpinnerValue = 0;
    protected float newAngle;

    public SpinnerMainView(Context context) {
        super(context);
        strokeWidth = 140;
        initialize();
    }

    public SpinnerMainView(Context context, AttributeSet attrs) {
        super(context);
        strokeWidth = 140;
        initialize();
    }

    public SpinnerMainView(Context context, int strokeWidth, int size) {
        super(context);
        this.strokeWidth = strokeWidth;
        this.size = size;
        initialize();
    }

    private void initialize() {
        updateBounds(true);
        updateCenter();
        initPaints();
        updateRadius();

        animation = new SpinnerAnimation(this);
    }

    /**
     * Maps a sweep angle linearly onto the range: with a 300-degree track and a range of 16 to 32,
     * 150° gives 150 / 300 * 16 + 16 = 24. max must differ from min in valueToAngle, which divides
     * by their difference.
     */
    protected float angleToValue(float angle) {
        float span = startAngle;
        float usefullAngle = 360 - (sweepAngle - span);

        return angle / usefullAngle * (maxValue - minValue) + minValue;
    }

    protected int distance(Point first, Point second) {
        return (int) Math.sqrt(Math.pow(first.x - second.x, 2) +
                Math.pow(first.y - second.y, 2));
    }

    // Builds a fully opaque color from its red, green and blue parts.
    public int rgb(int red, int green, int blue) {
        return (red << 16) & 0x00FF0000 |
                0xFF000000 |
                (green << 8) & 0x0000FF00 |
                (blue) & 0x000000FF;
    }

    /**
     * Returns the point radius + offset pixels from center; sine drives x and cosine drives y, so
     * 0° lies straight below the center and 90° to its right, since screen y grows downward. A
     * negative offset moves inward.
     */
    protected Point pointOnCircle(double angle, int offset) {
        final Point p = new Point();
        p.x = (int) (center.x + (radius + offset) * Math.sin(Math.toRadians(angle)));
        p.y = (int) (center.y + (radius + offset) * Math.cos(Math.toRadians(angle)));

        return p;
    }

    /**
     * Insets the square by half the stroke on every side so a stroke centered on the arc path
     * stays inside the view: size 600 and stroke 140 give (70, 70, 530, 530). Passing false reuses
     * the existing Rect and RectF, so it needs an earlier call with true.
     */
    protected void updateBounds(boolean create) {
        if (create) {
            bounds = new Rect(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
            arcBounds = new RectF(bounds);
        } else {
            bounds.set(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
            arcBounds.set(bounds);
        }
    }

    protected void initPaints() {
        final int[] colors = {
                rgb(240, 170, 173),//Red
                rgb(204, 231, 252),//Blue
                rgb(250, 194, 210),//Red
                rgb(231, 171, 175),//Red
        };

        final SweepGradient arcColor = new SweepGradient(center.x, center.y, colors, null);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setShader(arcColor);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(5.0f);
        textPaint.setTextSize(32);
        textPaint.setColor(Color.BLACK);
    }

    public float getCurrentSpinnerValue() {
        return currentSpinnerValue;
    }

    public float getMaxSpinnerValue() {
        return maxValue;
    }

    public float getMinSpinnerValue() {
        return minValue;
    }

    public float getNewAngle() {
        return newAngle;
    }

    public float getSize(){
        return size;
    }

    protected void updateCenter() {
        center.x = bounds.centerX();
        center.y = bounds.centerY();
    }

    protected void setRange(float min, float max) {
        this.minValue = min;
        this.maxValue = max;
    }

    /**
     * Takes half the diagonal of the bounds, not half a side: a 460-pixel square gives a distance
     * of 650, so the radius is 325.
     */
    protected void updateRadius() {
        final Point left = new Point(bounds.left, bounds.top);
        final Point right = new Point(bounds.right, bounds.bottom);

        radius = distance(left, right) / 2;
    }

    /**
     * Targets the angle of maxValue, the whole 300-degree track, so this view animates to its full
     * arc whatever the current value.
     */
    public void animateTo(long duration) {
        animation.setTargetAngle(valueToAngle(maxValue));
        animation.setDuration(duration);
        this.startAnimation(animation);
    }

    protected float valueToAngle(float v) {
        float span = startAngle;
        float usefullAngle = 360 - (sweepAngle - span);
        return (v - minValue) * usefullAngle / (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Android measures arc angles clockwise from three o'clock, so the arc starts at lower
        // left; a 300° sweep ends at 60°, leaving a 60° gap at the bottom.
        canvas.drawArc(arcBounds, 120.0F, newAngle, false, arcPaint);
        arcBounds.sort();

        // Centers the label horizontally and puts its baseline a quarter stroke below the bounds:
        // bottom 530 and stroke 140 give 565.
        canvas.drawText(label, center.x - textPaint.measureText(label) / 2, bounds.bottom + strokeWidth / 4, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setCurrentSpinnerValue(float currentSpinnerValue) {
        this.currentSpinnerValue = currentSpinnerValue;
    }

    public void setNewAngle(float newAngle) {
        this.newAngle = newAngle;
    }

    /**
     * Repeats the creation order; paints are rebuilt because the gradient center moves with size.
     */
    public void setSize(int size) {
        this.size = size;
        updateBounds(false);
        updateCenter();
        initPaints();
        updateRadius();
    }

    /**
     * The center needs no update here, since the symmetric inset keeps it at half the size.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.arcPaint.setStrokeWidth(strokeWidth);
        updateBounds(false);
    }
}
