/*
 * Stacks four square layers of the same size: a SpinnerMainView showing the full-range arc, a
 * SpinnerProgressView the user drags, an inflated display holding the value text, and a disabled
 * overlay. Each layer is drawn above those added before it. Drags report raw values through the
 * progress view's listener. The listener rounds them to valueInterval and writes the text on the
 * UI thread, showing the low or high indicator at the range ends. setRange starts the full-arc
 * animation, and setCurrentValue clamps against that range, animates the progress arc and sets the
 * text, so the range and interval must be set before values are shown.
 */
package com.altadex.mymitsubishiconnect.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.tools.DLog;

public class SpinnerWidget extends RelativeLayout {
    SpinnerMainView mainView;
    SpinnerProgressView progressView;
    private View displayView;
    private MMCTextView valueText;
    private View disabledView;
    private int strokeWidth = 140;
    private String unit;
    private float value;
    private float valueInterval;
    private MainActivity2 activity;

    public SpinnerWidget(MainActivity2 activity, int size) {
        super(activity);

        this.activity = activity;

        RelativeLayout.LayoutParams params = new LayoutParams(size, size);

        mainView = new SpinnerMainView(activity, strokeWidth, size);
        mainView.setLayoutParams(params);
        mainView.setX(0);
        mainView.setY(0);
        addView(mainView);

        progressView = new SpinnerProgressView(activity, strokeWidth, size);
        progressView.setLayoutParams(params);
        progressView.setX(0);
        progressView.setY(0);
        addView(progressView);

        progressView.setOnSliderRangeMovedListener(new SpinnerProgressView.OnSliderRangeMovedListener() {
            @Override
            public void onValueChanged(final float value) {
                activity.runOnUiThread(new Runnable() {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run() {
                        // With interval 0.5 and minimum 16, a raw 16.2 rounds to 16.0 and shows
                        // the low indicator; this exact float match works when the range ends are
                        // multiples of the interval.
                        if (roundToInterval(valueInterval, value) == mainView.getMinSpinnerValue()) {
                            valueText.setText(activity.getText(R.string.LowIndicator));
                        } else if (roundToInterval(valueInterval, value) == mainView.getMaxSpinnerValue()) {
                            valueText.setText(activity.getText(R.string.HighIndicator));
                        } else {
                            // An interval of exactly 1 shows a whole number and any other interval
                            // one decimal, with the unit appended directly.
                            if (Float.valueOf(valueInterval).equals(1f)) {
                                String data = String.format("%d", (int) roundToInterval(valueInterval, value));
                                valueText.setText(data + unit);
                            } else {
                                String data = String.format("%.1f", roundToInterval(valueInterval, value));
                                valueText.setText(data + unit);
                            }
                        }
                    }

                });
            }
        });

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        displayView = inflater.inflate(R.layout.vehicle_control_spinner_display, null);
        displayView.setLayoutParams(params);
        displayView.setX(0);
        displayView.setY(0);
        // The display plays from 110% to 90% of its size around its center over two seconds.
        scale(displayView, 1.1f, 0.9f);

        valueText = (MMCTextView) displayView.findViewById(R.id.vehicle_control_spinner_value);
        valueText.setTextColor(Color.RED);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 66);
        fade(valueText, 0.2f, 1.0f);

        addView(displayView);

        // Added last, so when shown it covers every other layer; it starts hidden.
        disabledView = inflater.inflate(R.layout.vehicle_control_spinner_disabled, null);
        disabledView.setLayoutParams(params);
        disabledView.setX(0);
        disabledView.setY(0);
        disabledView.setScaleX(1.01f);
        disabledView.setScaleY(1.01f);
        disabledView.setAlpha(0.8f);
        disabledView.setVisibility(View.GONE);
        addView(disabledView);
    }

    public void fade(View element, float from, float to) {
        Animation fadeAnimator = new AlphaAnimation(from, to);
        fadeAnimator.setDuration(2000);
        element.startAnimation(fadeAnimator);
    }

    public void scale(View element, float from, float to) {
        Animation scaleAnimator = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the end scale after the animation; fade has no such call, so its view returns to
        // its own alpha when done.
        scaleAnimator.setFillAfter(true);
        scaleAnimator.setDuration(2000);
        element.startAnimation(scaleAnimator);
    }

    public float getCurrentValue() {
        return roundToInterval(valueInterval, progressView.getCurrentSpinnerValue());
    }

    /**
     * number is the step and guide the raw value: step 0.5 and value 22.3 give round(44.6) = 45,
     * times 0.5 = 22.5. The step must be non-zero.
     */
    public float roundToInterval(float number, float guide) {
        return Math.round(guide / number) * number;
    }

    public void setCurrentValue(float value) {
        progressView.setCurrentSpinnerValue(value);

        // An out-of-range value falls back to the minimum, not the nearest end; the check uses
        // mainView's range, so setRange must come first.
        if (value < mainView.getMinSpinnerValue() || value > mainView.getMaxSpinnerValue()) {
            progressView.setCurrentSpinnerValue(mainView.getMinSpinnerValue());
            DLog.logInfo("ClimateControl", "Tempreture default value should be in beetween Min and Max Temp value");
        }
        // setCurrentSpinnerValue does not call the listener, so the text below is built from the
        // stored value without rounding.
        progressView.animateTo(2000);

        activity.runOnUiThread(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                if (Float.valueOf(valueInterval).equals(1f)) {
                    String data = String.format("%d", (int) progressView.getCurrentSpinnerValue());
                    valueText.setText(data + " " + unit);
                } else {
                    String data = String.format("%.1f", progressView.getCurrentSpinnerValue());
                    valueText.setText(data + unit);
                }
            }
        });
    }

    public void setRange(float min, float max, String unit) {
        mainView.setRange(min, max);
        progressView.setRange(min, max);

        this.unit = unit;

        this.value = min;

        // Animates the background arc to its full sweep for the new range.
        mainView.animateTo(2000);
    }

    public void setTouchEnable(boolean flag) {
        progressView.setTouchEnable(flag);
        // The overlay shows only while touch is disabled.
        if (flag) {
            disabledView.setVisibility(View.GONE);

        } else {
            disabledView.setVisibility(View.VISIBLE);
        }
    }

    public void setValueInterval(float value) {
        this.valueInterval = value;
    }
}
