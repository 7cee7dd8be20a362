/*
 * View binding that keeps only its root FrameLayout and returns it from getRoot, with no child
 * references.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityDummyBinding implements ViewBinding {
    private FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
