// Stand-in for MPAndroidChart's ChartAnimator: how far the bars have grown (phase 0 to 1 along x
// and y) while a chart animates in.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    private final Runnable onUpdate;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public ChartAnimator(Runnable onUpdate) {
        this.onUpdate = onUpdate;
    }

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void animateXY(int durationX, int durationY) {
        animate(durationX, true);
        animate(durationY, false);
    }

    public void animateY(int durationY) {
        animate(durationY, false);
    }

    private void animate(int duration, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            if (x) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            onUpdate.run();
        });
        animator.start();
    }
}
