/*
 * Implements ViewBinding and narrows getRoot's return type to the CoordinatorLayout stored in the
 * rootView field.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ZsActivityHelpCenterBinding implements ViewBinding {
  private CoordinatorLayout rootView;

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

}
