/*
 * Implements ViewBinding for a layout whose root is itself an MMCTextView, which getRoot returns
 * from rootView.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.viewbinding.ViewBinding;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ItemPackageNameBinding implements ViewBinding
{
    private MMCTextView rootView;

    @Override
    public MMCTextView getRoot() {
        return this.rootView;
    }
}
