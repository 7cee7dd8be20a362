/*
 * Binds the adapter_bar_chart item layout: a ConstraintLayout root with a label, a divider, a
 * progress bar and a chart frame. Only the three-argument inflate exists, and bind checks the
 * children in order, throwing with the name of the first one missing.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;

public final class AdapterBarChartBinding implements ViewBinding {
    public final FrameLayout chartFrame;
    public final TextView labelText;
    public final ConstraintLayout itemContainer;
    public final View divider;
    public final ProgressBar progressBar;
    private final ConstraintLayout rootView;

    /**
     * The parameter order differs from the field order: the chart frame is passed last, after the
     * progress bar.
     */
    private AdapterBarChartBinding(ConstraintLayout constraintLayout, TextView textView, ConstraintLayout constraintLayout2, View view, ProgressBar progressBar, FrameLayout frameLayout) {
        this.rootView = constraintLayout;
        this.labelText = textView;
        this.itemContainer = constraintLayout2;
        this.divider = view;
        this.progressBar = progressBar;
        this.chartFrame = frameLayout;
    }

    public static AdapterBarChartBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated without attaching so that bind receives the item's own root; addView attaches
        // it only when asked.
        View inflate = layoutInflater.inflate(R.layout.adapter_bar_chart, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterBarChartBinding bind(View view) {
        int i = R.id.adapter_bar_chart_label_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            // The root is cast right after the label lookup, so a missing label is reported before
            // a wrong root type, which throws ClassCastException.
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            i = R.id.adapter_bar_chart_divider;
            View dividerView = ViewBindings.findChildViewById(view, i);
            if (dividerView != null) {
                i = R.id.adapter_bar_chart_progress_bar;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, i);
                if (progressBar != null) {
                    i = R.id.adapter_bar_chart_chart_frame;
                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                    if (frameLayout != null) {
                        // constraintLayout fills both rootView and itemContainer, so the two
                        // fields are the same view.
                        return new AdapterBarChartBinding(constraintLayout, textView, constraintLayout, dividerView, progressBar, frameLayout);
                    }
                }
            }
        }
        // For example, with the divider absent, i holds adapter_bar_chart_divider when the
        // exception message is built.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
