/*
 * Implements ViewBinding with a RelativeLayout root, which getRoot returns unchanged from its
 * private field.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemHeaderClimateSettingBinding implements ViewBinding
{
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
