/*
 * Implements ViewBinding with a plain View root; getRoot returns the rootView field's value.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SwipeViewBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
