/*
 * Implements ViewBinding with a LinearLayout root, which getRoot returns as held in rootView.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutInstructionRemoveVehicleBinding implements ViewBinding
{
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
