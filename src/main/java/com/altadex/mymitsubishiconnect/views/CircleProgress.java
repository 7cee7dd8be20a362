package com.altadex.mymitsubishiconnect.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.altadex.mymitsubishiconnect.extras.FontCache;

/**
 * Round button of the remote-operation screens: a filled circle with an icon or a text in its
 * middle, an optional label, and a ring on its rim that fills with the progress of the operation
 * it started (0 to 1, from 12 o'clock, counter-clockwise unless set clockwise). startProgress sets
 * a first third and spins the ring until stopAnimation or reset.
 */
public class CircleProgress extends View {

    private static final int RING_COLOR = Color.RED;
    private static final int TRACK_COLOR = Color.rgb(208, 208, 208);
    private static final int DEFAULT_LABEL_COLOR = Color.BLACK;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    private Drawable icon;
    private Integer iconColor;
    private String label;
    private boolean iconAsText;
    private boolean clockwise = true;
    private boolean active = true;
    private float progress;
    private float spinAngle;
    private ValueAnimator progressAnimator;
    private ValueAnimator spinAnimator;

    public CircleProgress(Context context) {
        super(context);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(TRACK_COLOR);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(RING_COLOR);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(DEFAULT_LABEL_COLOR);
        if (!isInEditMode()) {
            labelPaint.setTypeface(FontCache.loadTypeface(getContext(), "fonts/MMCOFFICE-Bold.ttf"));
        }
    }

    public void setIcon(@DrawableRes int resId) {
        iconAsText = false;
        icon = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        applyIconColor();
        invalidate();
    }

    /**
     * Swaps the icon and keeps the colour and state set so far.
     */
    public void changeIcon(@DrawableRes int resId) {
        setIcon(resId);
    }

    /**
     * Shows the text in the middle where the icon would be.
     */
    public void setIconAsText(String text) {
        icon = null;
        iconAsText = true;
        label = text;
        invalidate();
    }

    public void setLabel(String text) {
        label = text;
        invalidate();
    }

    public void setLabelTextColor(int color) {
        labelPaint.setColor(color);
        invalidate();
    }

    public void setIconColor(int color) {
        iconColor = color;
        applyIconColor();
        invalidate();
    }

    public void resetIconColor() {
        iconColor = null;
        applyIconColor();
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setRotationClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidate();
    }

    /**
     * An inactive button draws its icon and text faded; it still takes clicks while enabled.
     */
    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Moves the ring to the fraction over a quarter of a second.
     */
    public void setProgress(float target) {
        final float value = Math.max(0f, Math.min(1f, target));
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(progress, value);
        progressAnimator.setDuration(250);
        progressAnimator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        progressAnimator.start();
    }

    /**
     * The request has been sent: a third of the ring, turning until the reply stops it.
     */
    public void startProgress() {
        setProgress(0.33f);
        if (spinAnimator == null) {
            spinAnimator = ValueAnimator.ofFloat(0f, 360f);
            spinAnimator.setDuration(1500);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.addUpdateListener(animation -> {
                spinAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!spinAnimator.isStarted()) {
            spinAnimator.start();
        }
    }

    public void stopAnimation() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        spinAngle = 0f;
        invalidate();
    }

    /**
     * Back to idle: empty ring, white circle, untinted icon, default label colour.
     */
    public void reset() {
        stopAnimation();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progress = 0f;
        circlePaint.setColor(Color.WHITE);
        labelPaint.setColor(DEFAULT_LABEL_COLOR);
        iconColor = null;
        applyIconColor();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void applyIconColor() {
        if (icon == null) {
            return;
        }
        icon = icon.mutate();
        icon.setColorFilter(iconColor == null ? null : new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        final float stroke = Math.max(2f, size * 0.05f);
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final float radius = size / 2f - stroke;
        trackPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeWidth(stroke);

        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawCircle(cx, cy, radius, trackPaint);
        if (progress > 0f) {
            ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            final float sweep = progress * 360f * (clockwise ? 1 : -1);
            final float start = -90f + (clockwise ? spinAngle : -spinAngle);
            canvas.drawArc(ringBounds, start, sweep, false, ringPaint);
        }

        final int contentAlpha = active && isEnabled() ? 255 : 110;
        final boolean hasLabel = label != null && !label.isEmpty();
        if (icon != null) {
            final int half = (int) (radius * (hasLabel ? 0.4f : 0.5f));
            final int iconCy = (int) (hasLabel ? cy - radius * 0.15f : cy);
            icon.setBounds((int) cx - half, iconCy - half, (int) cx + half, iconCy + half);
            icon.setAlpha(contentAlpha);
            icon.draw(canvas);
        }
        if (hasLabel) {
            labelPaint.setTextSize(icon == null ? radius * (iconAsText ? 0.5f : 0.4f) : radius * 0.25f);
            labelPaint.setAlpha(contentAlpha);
            final float baseline = icon == null
                    ? cy - (labelPaint.descent() + labelPaint.ascent()) / 2f
                    : cy + radius * 0.55f;
            canvas.drawText(label, cx, baseline, labelPaint);
        }
    }
}
