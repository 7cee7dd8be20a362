/*
 * Implements ViewBinding for a ConstraintLayout root; getRoot simply returns whatever value the
 * private rootView field holds.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SubscriptionItemBinding implements ViewBinding {
    private ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
