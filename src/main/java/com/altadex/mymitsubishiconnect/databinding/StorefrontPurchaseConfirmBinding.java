/*
 * Implements ViewBinding with a RelativeLayout root; getRoot returns the value kept in the private
 * rootView field.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class StorefrontPurchaseConfirmBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
