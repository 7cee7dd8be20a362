/*
 * Minimal view binding whose only state is a root ConstraintLayout, returned by getRoot, with no
 * child view fields.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityAddCardBinding implements ViewBinding {
    private ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
