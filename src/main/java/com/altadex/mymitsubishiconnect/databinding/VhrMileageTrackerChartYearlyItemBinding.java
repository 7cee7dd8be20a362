/*
 * Returns the LinearLayout held in rootView as this binding's root; it binds no child views.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class VhrMileageTrackerChartYearlyItemBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
