/*
 * Implements ViewBinding whose root is the custom SpinnerValueView; getRoot returns whatever the
 * private rootView field holds.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.viewbinding.ViewBinding;

import com.altadex.mymitsubishiconnect.views.SpinnerValueView;

public final class SpinnerValueBinding implements ViewBinding {
    private SpinnerValueView rootView;

    @Override
    public SpinnerValueView getRoot() {
        return this.rootView;
    }
}
