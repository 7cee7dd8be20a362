/*
 * Implements ViewBinding and narrows getRoot to return the rootView field typed as a
 * ConstraintLayout.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class WheelItemBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
