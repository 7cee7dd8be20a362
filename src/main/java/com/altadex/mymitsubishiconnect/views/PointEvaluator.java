package com.altadex.mymitsubishiconnect.views;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Moves a point along the straight line between two points, for the splash screen's growing lines.
 */
public class PointEvaluator implements TypeEvaluator<Point> {

    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        return new Point(
                Math.round(startValue.x + (endValue.x - startValue.x) * fraction),
                Math.round(startValue.y + (endValue.y - startValue.y) * fraction));
    }
}
