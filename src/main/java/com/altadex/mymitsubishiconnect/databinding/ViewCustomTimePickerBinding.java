/*
 * Wraps a CustomTimePicker as a view binding root; getRoot returns the stored field typed as that
 * picker, and no child views are bound.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.altadex.mymitsubishiconnect.ev.ui.customviews.CustomTimePicker;

public final class ViewCustomTimePickerBinding implements ViewBinding {
  @NonNull
  private CustomTimePicker rootView;

  @Override
  @NonNull
  public CustomTimePicker getRoot() {
    return rootView;
  }
}
