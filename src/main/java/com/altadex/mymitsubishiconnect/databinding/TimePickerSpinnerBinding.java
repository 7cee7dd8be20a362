/*
 * Implements ViewBinding for a LinearLayout root; getRoot returns the value held in the rootView
 * field.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class TimePickerSpinnerBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
