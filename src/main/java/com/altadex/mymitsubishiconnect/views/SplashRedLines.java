/*
 * Draws a splash animation of four red-gradient lines that grow across the view. The first global
 * layout after construction, when the view has a size, reads the view's width and height. It
 * places the corners and centre, gives each line a gradient from transparent to red, and builds
 * the animators. Two lines grow from the top corners to the centre, and then two grow from the
 * centre toward the bottom corners. Each animator update moves one line's end point and calls
 * invalidate, and onDraw draws all four lines from the current end points. Callers get the
 * AnimatorSet from getAnimatorSet, and release cancels the set and drops every listener and point.
 */
package com.altadex.mymitsubishiconnect.views;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class SplashRedLines extends View {
    Paint line1Paint;
    Paint line2Paint;
    Paint line3Paint;
    Paint line4Paint;
    Paint fadePaint;
    Point topLeft = new Point();
    Point topRight = new Point();
    Point bottomLeft = new Point();
    Point bottomRight = new Point();
    Point center = new Point();
    Point line1End = new Point();
    Point line2End = new Point();
    Point line3End = new Point();
    Point line4End = new Point();
    ValueAnimator line1Animator;
    ValueAnimator line2Animator;
    ValueAnimator line3Animator;
    ValueAnimator line4Animator;
    AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Holds the four update listeners built in buildAnimators; the only other use is in release,
     * which clears the list.
     */
    ArrayList updateListeners = new ArrayList();
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SplashRedLines(Context context) {
        super(context);
        init();
    }

    private void init() {
        line1Paint = new Paint();
        line1Paint.setStrokeWidth(2);
        line2Paint = new Paint();
        line2Paint.setStrokeWidth(2);

        line3Paint = new Paint();
        line3Paint.setStrokeWidth(2);

        line4Paint = new Paint();
        line4Paint.setStrokeWidth(2);

        fadePaint = new Paint();
        fadePaint.setAlpha(0);

        // A listener is only registered while the tree observer is alive, so layoutListener can
        // stay null.
        if (getViewTreeObserver().isAlive()) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean laidOut = false;

                @Override
                public void onGlobalLayout() {
                    // Global layout fires on every layout pass, so the flag limits setup to the
                    // first pass. Without it, each relayout would rebuild the gradients and add
                    // four more animators to the same AnimatorSet.
                    if (!laidOut) {
                        setupLinesAndShaders();
                        laidOut = true;
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

    }

    public SplashRedLines(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplashRedLines(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawLine1(Canvas canvas) {
        canvas.drawLine(topLeft.x, topLeft.y, line1End.x, line1End.y, line1Paint);
    }

    private void drawLine3(Canvas canvas) {
        canvas.drawLine(center.x, center.y, line3End.x, line3End.y, line3Paint);

    }

    private void drawLine4(Canvas canvas) {
        canvas.drawLine(center.x, center.y, line4End.x, line4End.y, line4Paint);
    }

    private void drawLine2(Canvas canvas) {
        canvas.drawLine(topRight.x, topRight.y, line2End.x, line2End.y, line2Paint);
    }

    private void setupLinesAndShaders() {
        topLeft.set(0,0);
        topRight.set(getWidth(),0);
        bottomLeft.set(0,getHeight());
        bottomRight.set(getWidth(),getHeight());
        center.set(getWidth()/2,getHeight()/2);
        // Each end point starts on its line's own start point, so all four lines have zero length
        // and nothing shows until the animators move the ends.
        line1End = topLeft;
        line2End = topRight;
        line3End = center;
        line4End = line3End;
        // Each gradient runs from transparent at the line's start to red at its far end. CLAMP
        // keeps pure red past that point. For a 1000x2000 view, line1 is transparent at (0,0) and
        // red at (500,1000). line3 runs toward the bottom-left and line4 toward the bottom-right,
        // which matches how the animators below assign them.
        LinearGradient line1Shader = new LinearGradient(0,0,getWidth()/2,getHeight()/2,Color.TRANSPARENT, Color.RED, Shader.TileMode.CLAMP);
        LinearGradient line2Shader = new LinearGradient(getWidth(),0,getWidth()/2,getHeight()/2,Color.TRANSPARENT, Color.RED, Shader.TileMode.CLAMP);
        LinearGradient line3Shader = new LinearGradient( getWidth()/2,getHeight()/2,0,getHeight(),Color.TRANSPARENT, Color.RED, Shader.TileMode.CLAMP);
        LinearGradient line4Shader = new LinearGradient(getWidth()/2,getHeight()/2,getWidth(),getHeight(),Color.TRANSPARENT, Color.RED, Shader.TileMode.CLAMP);
        line1Paint.setShader(line1Shader);
        line2Paint.setShader(line2Shader);
        line3Paint.setShader(line3Shader);
        line4Paint.setShader(line4Shader);

        // The animators need the corner and centre points set just above, so they are built only
        // after those points exist.
        buildAnimators();
    }

    public void release() {
        line1Paint = null;
        line2Paint = null;
        line3Paint = null;
        line4Paint = null;
        fadePaint = null;
        topLeft = null;
        topRight = null;
        bottomLeft = null;
        bottomRight = null;
        center = null;
        line1End = null;
        line2End = null;
        line3End = null;
        line4End = null;

        // The set is cancelled before its listeners go, so a running animation stops instead of
        // calling back into the nulled fields.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
        if (updateListeners != null) {
            updateListeners.clear();
            updateListeners = null;
        }
        if(line1Animator != null) {
            line1Animator.removeAllUpdateListeners();
            line1Animator = null;
        }
        if(line2Animator != null) {
            line2Animator.removeAllUpdateListeners();
            line2Animator = null;
        }
        if(line3Animator != null) {
            line3Animator.removeAllUpdateListeners();
            line3Animator = null;
        }
        if(line4Animator != null) {
            line4Animator.removeAllUpdateListeners();
            line4Animator = null;
        }
        // Removing the layout listener drops the observer's reference to this view.
        if(layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    /**
     * Builds four 300 ms point animators and adds them to one set. The top two have no delay and
     * finish at 300 ms. The bottom two wait 500 ms, so they run from 500 ms to 800 ms after the
     * set starts. Within playTogether, each animator still keeps its own start delay. A repeat
     * call would add the new animators to the same AnimatorSet.
     */
    public void buildAnimators() {
        // Line1 animation
        line1Animator = new ValueAnimator();
        line1Animator = ValueAnimator.ofObject(new
                PointEvaluator(),topLeft,center);
        line1Animator.setDuration(300);
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener(){
            public void
            onAnimationUpdate(ValueAnimator animation) {
                // The listener replaces the line1End reference with each animated value, and
                // invalidate then redraws the line up to that point.
                line1End = (Point)
                        animation.getAnimatedValue();
                invalidate();
            }
        };
        line1Animator.addUpdateListener(listener);

        // Line2 animation
        line2Animator = new ValueAnimator();
        line2Animator = ValueAnimator.ofObject(new
                PointEvaluator(),topRight,center);
        line2Animator.setDuration(300);
        ValueAnimator.AnimatorUpdateListener listener2 = new ValueAnimator.AnimatorUpdateListener(){
            public void
            onAnimationUpdate(ValueAnimator animation) {
                line2End = (Point)
                        animation.getAnimatedValue();
                invalidate();
            }
        };
        line2Animator.addUpdateListener(listener2);

        // Center to bottom right, drawn as line4
        line3Animator = new ValueAnimator();
        line3Animator = ValueAnimator.ofObject(new
                PointEvaluator(),center,bottomRight);
        line3Animator.setDuration(300);
        line3Animator.setStartDelay(500);
        ValueAnimator.AnimatorUpdateListener listener3 = new ValueAnimator.AnimatorUpdateListener(){
            public void
            onAnimationUpdate(ValueAnimator animation) {
                line4End = (Point)
                        animation.getAnimatedValue();
                invalidate();
            }
        };
        line3Animator.addUpdateListener(listener3);

        // Center to bottom left, drawn as line3; collapses back to the center once it arrives
        line4Animator = new ValueAnimator();
        line4Animator = ValueAnimator.ofObject(new
                PointEvaluator(),center,bottomLeft);
        line4Animator.setDuration(300);
        line4Animator.setStartDelay(500);
        ValueAnimator.AnimatorUpdateListener listener4 = new ValueAnimator.AnimatorUpdateListener(){
            public void
            onAnimationUpdate(ValueAnimator animation) {
                line3End = (Point)
                        animation.getAnimatedValue();
                // The comparison is exact on both coordinates. The line vanishes only on an update
                // whose value lands exactly on bottomLeft; after that, line3End points back at
                // center and the line has zero length.
                if (line3End.x == bottomLeft.x && line3End.y == bottomLeft.y) {
                    line3End = center;
                }
                invalidate();
            }
        };

        line4Animator.addUpdateListener(listener4);
        updateListeners.add(listener);
        updateListeners.add(listener2);
        updateListeners.add(listener3);
        updateListeners.add(listener4);

        animatorSet.playTogether(line1Animator,line2Animator,line3Animator,line4Animator);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // All four lines have stroke width 2 and draw from their fixed start point to their
        // current end point, so a line whose end still equals its start draws nothing visible.
        drawLine1(canvas);
        drawLine2(canvas);
        drawLine3(canvas);
        drawLine4(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the default View measurement is used, so the view's size comes from its layout
        // parameters.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
