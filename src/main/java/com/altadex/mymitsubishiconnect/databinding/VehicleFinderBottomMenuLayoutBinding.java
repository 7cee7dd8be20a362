/*
 * Implements ViewBinding for a CoordinatorLayout root; getRoot simply returns whatever value the
 * private rootView field currently holds.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class VehicleFinderBottomMenuLayoutBinding implements ViewBinding {
    private CoordinatorLayout rootView;

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
