/*
 * Holds a single ConstraintLayout root and returns it from getRoot to meet the ViewBinding
 * contract; it has no inflate, bind or other field.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class GarageDoorItemLayoutBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
