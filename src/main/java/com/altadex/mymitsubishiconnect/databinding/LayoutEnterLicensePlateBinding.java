/*
 * Implements ViewBinding with a ConstraintLayout root, which getRoot returns directly from the
 * private rootView field.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutEnterLicensePlateBinding implements ViewBinding
{
    private ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
