/*
 * Wraps a LinearLayout as a view binding root; getRoot returns the stored field, and no child
 * views are bound.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VhrMileageTrackerTableViewSubItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
