/*
 * Implements ViewBinding for a LinearLayout-rooted layout; getRoot returns the held rootView
 * field, and no child views are bound.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CalendarSyraNixPlannerMonthItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
