/*
 * Returns the ConstraintLayout held in rootView as this binding's root; the class binds no child
 * views.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VhrMileageTrackerTableViewItemBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
