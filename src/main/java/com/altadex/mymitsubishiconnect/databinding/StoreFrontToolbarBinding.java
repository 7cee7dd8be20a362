/*
 * Implements ViewBinding for a Toolbar root; getRoot returns the value held in the rootView field.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class StoreFrontToolbarBinding implements ViewBinding {
    private Toolbar rootView;

    @Override
    public Toolbar getRoot() {
        return this.rootView;
    }
}
