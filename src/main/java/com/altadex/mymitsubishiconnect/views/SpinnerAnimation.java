package com.altadex.mymitsubishiconnect.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Sweeps a spinner's arc from the angle it shows when the animation starts to the target angle.
 */
public class SpinnerAnimation extends Animation {

    private final SpinnerMainView spinner;
    private float startAngle;
    private float targetAngle;

    public SpinnerAnimation(SpinnerMainView spinner) {
        this.spinner = spinner;
    }

    public void setTargetAngle(float targetAngle) {
        this.targetAngle = targetAngle;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        startAngle = spinner.getNewAngle();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        spinner.setNewAngle(startAngle + (targetAngle - startAngle) * interpolatedTime);
        spinner.invalidate();
    }
}
