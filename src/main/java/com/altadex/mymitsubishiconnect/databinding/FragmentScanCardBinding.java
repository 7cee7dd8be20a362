/*
 * Implements ViewBinding by returning its one ConstraintLayout field, rootView, from getRoot
 * unchanged.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentScanCardBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
