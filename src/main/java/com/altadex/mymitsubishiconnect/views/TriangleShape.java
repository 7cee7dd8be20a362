/*
 * Fills a triangle with a linear two-colour gradient for drawing onto a view's canvas, and can
 * fade the triangle's alpha over time. The constructor builds the path and the bounding rectangle
 * from three points. The bounds then set where the gradient starts and ends, based on the chosen
 * direction. The owning view calls draw from its own drawing, while fadeTo animates the paint
 * alpha and invalidates that view on each step. The hidden flag and the alpha decide together
 * whether draw paints anything.
 */
package com.altadex.mymitsubishiconnect.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

public class TriangleShape {
    private ValueAnimator fadeAnimator;
    /**
     * The vertices are in the owning view's canvas coordinates, and the path and gradient use the
     * same coordinates.
     */
    private Point[] vertices;
    /**
     * The smallest rectangle holding the three vertices, used only to place the gradient.
     */
    private Rect bounds;
    private Path path;
    private Paint paint;
    private View view;

    public enum GradientDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    private GradientDirection direction = GradientDirection.DOWN;

    private int gradientStartX;
    private int gradientStartY;
    private int gradientEndX;
    private int gradientEndY;
    private boolean hidden = false;

    public TriangleShape(Point[] vertices, View view, GradientDirection direction,int gradStart, int gradEnd) {
        // Exactly three vertices are required. With any other count, the constructor returns
        // before path, paint and bounds are set.
        if (vertices.length != 3) {
            return;
        }
        this.vertices = vertices;
        this.view = view;
        this.direction = direction;

        // The path is not closed explicitly, but a fill-style Paint, the default, closes the
        // contour when it fills it.
        Path path = new Path();
        path.moveTo(vertices[0].x,vertices[0].y);
        path.lineTo(vertices[1].x,vertices[1].y);
        path.lineTo(vertices[2].x,vertices[2].y);
        int xMin, xMax, yMin, yMax;
        xMin = Integer.MAX_VALUE;
        xMax = Integer.MIN_VALUE;
        yMin = Integer.MAX_VALUE;
        yMax = Integer.MIN_VALUE;
        for(int i = 0; i < vertices.length; i++) {
            if(vertices[i].x < xMin) {
                xMin = vertices[i].x;
            }
            if(vertices[i].x > xMax) {
                xMax = vertices[i].x;
            }
            if(vertices[i].y < yMin) {
                yMin = vertices[i].y;
            }
            if(vertices[i].y > yMax) {
                yMax = vertices[i].y;
            }
        }
        bounds = new Rect(xMin,yMin,xMax,yMax);
        this.path = path;

        paint = new Paint();
        computeGradientPoints();
        LinearGradient gradient = new LinearGradient(gradientStartX, gradientStartY, gradientEndX, gradientEndY, gradStart, gradEnd, Shader.TileMode.CLAMP);
        paint.setShader(gradient);

    }

    private void computeGradientPoints() {
        // Each case keeps the gradient axis-aligned. For UP and DOWN, both points share one x, so
        // that x value does not change the colours. The same holds for y with LEFT and RIGHT. For
        // example, DOWN with bounds from top 100 to bottom 300 puts gradStart at y=100 and gradEnd
        // at y=300. LEFT puts gradStart on the left edge, and RIGHT puts it on the right edge.
        switch (direction) {
            case UP:
                gradientStartX = bounds.width()/2;
                gradientEndX = bounds.width()/2;
                gradientStartY = bounds.bottom;
                gradientEndY = bounds.top;
                break;
            case DOWN:
                gradientStartX = bounds.width()/2;
                gradientEndX = bounds.width()/2;
                gradientStartY = bounds.top;
                gradientEndY = bounds.bottom;
                break;
            case LEFT:
                gradientStartY = bounds.height()/2;
                gradientEndY = bounds.height()/2;
                gradientStartX = bounds.left;
                gradientEndX = bounds.right;
                break;
            case RIGHT:
                gradientStartY = bounds.height()/2;
                gradientEndY = bounds.height()/2;
                gradientStartX = bounds.right;
                gradientEndX = bounds.left;
                break;
        }
    }

    public void draw(Canvas canvas) {
        // A hidden triangle is still drawn while its alpha is above zero, so hide alone does not
        // remove it from the screen.
        if (!hidden || paint.getAlpha() > 0) {
            canvas.drawPath(path,paint);
        }
    }

    public void hide() {
        hidden = true;
    }

    public void fadeTo(final int targetAlpha, long millis, long duration) {
        cancelFade();
        // The start alpha is read when fadeTo is called, not when the delay ends. A setAlpha made
        // during the delay is overwritten by the first update.
        final int startAlpha = paint.getAlpha();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeAnimator = valueAnimator;
        valueAnimator.setStartDelay(millis);
        valueAnimator.setDuration(duration);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            private boolean canceled = false;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android calls onAnimationEnd after onAnimationCancel too. This flag stops a
                // cancelled fade from jumping to its target alpha.
                if (canceled) {
                    return;
                }
                // Setting the exact target here makes up for the int truncation in the update
                // steps, so a fade always ends exactly on the target.
                paint.setAlpha(targetAlpha);
                if (targetAlpha <= 0) {
                    hidden = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                canceled = true;

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The alpha moves linearly with the fraction and is truncated to an int. For
                // example, going from 255 to 0 at fraction 0.5 gives 255 - 127.5 = 127.5, which
                // becomes 127.
                int value = (int)(startAlpha + (targetAlpha - startAlpha)*valueAnimator.getAnimatedFraction());
                paint.setAlpha(value);
                view.invalidate();
            }
        });
        valueAnimator.start();
    }

    public void setAlpha(int targetAlpha) {
        // This sets the alpha without invalidating the view, so the change shows on the next
        // redraw.
        paint.setAlpha(targetAlpha);
    }

    public void show() {
        hidden = false;
    }

    /**
     * Stops a running fade where it is; the alpha keeps its current value.
     */
    public void cancelFade() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }
}
