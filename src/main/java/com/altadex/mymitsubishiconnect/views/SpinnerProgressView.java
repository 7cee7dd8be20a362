/*
 * Interactive layer over the base spinner. A drag inside a ring around the center is turned into a
 * clockwise angle along the 300-degree track; setNewAngle stores it, converts it to a value and
 * reports it to the registered OnSliderRangeMovedListener. It draws only the arc and eighteen
 * white tick dots, not the base label. Each constructor first runs the base constructor, whose
 * initialize already calls the overridden initPaints. It then recomputes bounds, radii, handle,
 * paints and ticks for the real size. animateTo aims at currentSpinnerValue's angle rather than
 * the maximum.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class SpinnerProgressView extends SpinnerMainView {

    private ArrayList tickPoints = new ArrayList<>();
    private boolean touchEnabled = true;
    private Paint tickPaint;
    private SpinnerAnimation spinnerAnimation;
    private OnSliderRangeMovedListener rangeListener;

    public SpinnerProgressView(Context context) {
        super(context);
        initialize();
    }

    public SpinnerProgressView(Context context, AttributeSet attrs) {
        super(context);
        initialize();
    }

    public SpinnerProgressView(Context context, int strokeWidth, int size) {
        // super(context) has already built geometry with stroke 140 and size 0; the values set
        // here take effect in initialize below.
        super(context);
        this.strokeWidth = strokeWidth;
        this.size = size;
        initialize();
    }

    /**
     * Order matters: the outer radius feeds the inner one, the gradient needs the center, and the
     * ticks need both radius and center. updateBounds(false) reuses the Rects the base constructor
     * created.
     */
    private void initialize() {
        updateBounds(false);
        updateRadius();
        updateCenter();
        updateHandle();
        updateOuterRadius();
        updateInnerRadius();
        initPaints();
        createTicks();

        spinnerAnimation = new SpinnerAnimation(this);
    }

    private Point midpoint(Point first, Point second) {
        final Point p = new Point();
        p.x = (first.x + second.x) / 2;
        p.y = (first.y + second.y) / 2;

        return p;
    }

    private void updateOuterRadius() {
        // Measures from the center to a point 40 pixels above the top-left corner: size 600 and
        // stroke 140 give bounds (70, 70, 530, 530), and from (300, 300) to (70, 30) the distance
        // is 354.
        outerRadius = distance(new Point(bounds.centerX(), bounds.centerY()), new Point(bounds.left, bounds.top - 40) );
    }

    private void updateInnerRadius() {
        // Same example: 354 / 2 - 140 = 37, so touches count only between 37 and 354 pixels from
        // the center.
        innerRadius = outerRadius / 2 - strokeWidth;
    }

    /**
     * Puts the handle at the middle of the right edge, (530, 300) in the example above.
     */
    private void updateHandle() {
        final Point start = new Point(bounds.right, bounds.top);
        final Point end = new Point(bounds.right, bounds.bottom);
        final Point mid = midpoint(start, end);

        handlePoint.x = mid.x;
        handlePoint.y = mid.y;
    }

    @Override
    protected void initPaints() {
        final int[] colors = {
                rgb(240, 170, 173),//Red
                rgb(240, 170, 173),//Red
                rgb(51, 51, 218),//Blue
                rgb(51, 51, 218),//Blue
                rgb(167,97,146),//Purple
                rgb(240, 170, 173),//Red
        };

        final SweepGradient arcColor = new SweepGradient(center.x, center.y, colors, null);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setShader(arcColor);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(7.0f);
        tickPaint.setColor(Color.WHITE);
    }

    public OnSliderRangeMovedListener getOnSliderRangeMovedListener() {
        return rangeListener;
    }

    @Override
    protected void setRange(float min, float max) {
        this.minValue = min;
        this.maxValue = max;
    }

    @Override
    public void animateTo(long duration) {
        // A range of 16 to 32 with a current value of 24 targets 150 degrees.
        spinnerAnimation.setTargetAngle(valueToAngle(currentSpinnerValue));
        spinnerAnimation.setDuration(duration);
        this.startAnimation(spinnerAnimation);
    }

    protected void createTicks() {
        // Eighteen dots every 20 degrees around the whole circle, one stroke width inside the
        // radius; the last, at 360°, falls on 0°, straight below the center.
        for (int i = 1; i <= 18; i++) {
            int angle = 20 * i;
            final Point p = pointOnCircle(angle, -strokeWidth);
            tickPoints.add(p);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No super.onDraw here, so the base label is not drawn.
        canvas.drawArc(arcBounds, 120.0F, newAngle, false, arcPaint);
        arcBounds.sort();

        if (tickPoints != null) {
            final Iterator iterator = tickPoints.iterator();
            while (iterator.hasNext()) {
                final Point p = (Point) iterator.next();
                canvas.drawPoint(p.x, p.y, tickPaint);
            }
        }
    }

    public interface OnSliderRangeMovedListener {
        void onValueChanged(float value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        double angle, a;
        float x = event.getX(), y = event.getY();
        final Point touch = new Point((int) x, (int) y);

        int distance = distance(center, touch);

        // Returning false outside the ring also declines an ACTION_DOWN there, so the rest of that
        // gesture is not delivered to this view.
        if (distance > outerRadius || distance < innerRadius) {
            return false;
        }

        // Only moves change the angle; a down or up inside the ring still returns true, which
        // keeps the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Computes the touch angle counterclockwise from three o'clock, from 0 to 360. Points
            // exactly on an axis join a neighbouring branch; only the center itself reads as 0.
            double b = Math.sqrt(Math.pow((x - center.x), 2)
                    + Math.pow((y - center.y), 2));
            double cosb = Math.abs(center.y - y);
            if (x >= center.x && y < center.y) { // angle between 0
                // to 90 degree.
                angle = Math.asin(cosb / b);
                a = 0;
            } else if (x < center.x && y <= center.y) { // angle
                // between 90 to 180
                // degree.
                angle = Math.PI / 2 - Math.asin(cosb / b);
                a = 90;
            } else if (x <= center.x && y > center.y) { // angle
                // between 180 to 270
                // degree.
                angle = Math.asin(cosb / b);
                a = 180;
            } else if (x > center.x && y >= center.y) { // angle
                // between 270 to 360
                // degree.
                angle = Math.PI / 2 - Math.asin(cosb / b);
                a = 270;
            } else {
                angle = 0;
                a = 0;
            }
            angle = a + angle * 180 / Math.PI;
            // Turns the counterclockwise angle into a clockwise sweep from the arc start: three
            // o'clock (0) gives 360 - 120 = 240, twelve o'clock (90) gives 150, nine o'clock (180)
            // gives 60, and the start itself (240) gives 360.
            final double pi = 360 - (angle + (360 - startAngle)) % 360;

            float span = startAngle;
            float usefullAngle = 360 - (sweepAngle - span);
            // Rejects the bottom gap: six o'clock (270) gives 330, beyond the 300-degree track, so
            // the angle stays unchanged.
            if (pi > usefullAngle) {
                return false;
            } else {
                setNewAngle((float) pi);
            }
        }

        invalidate();

        return true;
    }

    @Override
    public void setCurrentSpinnerValue(float value) {
        this.currentSpinnerValue = value;
    }

    @Override
    public void setNewAngle(float angle) {
        newAngle = angle;
        // Every accepted drag step converts the angle to a value and calls the listener at once,
        // on the calling thread.
        setCurrentSpinnerValue(angleToValue(newAngle));
        if (rangeListener != null) {
            rangeListener.onValueChanged(currentSpinnerValue);
        }
    }

    public void setOnSliderRangeMovedListener(OnSliderRangeMovedListener listener) {
        this.rangeListener = listener;
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.arcPaint.setStrokeWidth(strokeWidth);
        // Recomputes the same chain as initialize, since bounds, radii, gradient and ticks all
        // depend on the stroke.
        updateBounds(false);
        updateRadius();
        updateCenter();
        updateHandle();
        updateOuterRadius();
        updateInnerRadius();
        initPaints();
        // Clears the old points first, or createTicks would append a second set.
        tickPoints.clear();
        createTicks();
    }

    public void setTouchEnable(boolean value) {
        touchEnabled = value;
    }
}
