/*
 * Minimal view binding that keeps only a root RelativeLayout and returns it from getRoot, with no
 * child fields.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountSettingsCellItemBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
