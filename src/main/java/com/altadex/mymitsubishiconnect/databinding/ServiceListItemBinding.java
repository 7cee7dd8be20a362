/*
 * Implements ViewBinding for a CardView root; getRoot returns whatever the rootView field
 * currently holds.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ServiceListItemBinding implements ViewBinding {
    private CardView rootView;

    @Override
    public CardView getRoot() {
        return this.rootView;
    }
}
