/*
 * Wraps a platform TimePicker as a view binding root; getRoot returns the stored field, and no
 * child views are bound.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewDefaultTimePickerBinding implements ViewBinding {
  @NonNull
  private TimePicker rootView;

  @Override
  @NonNull
  public TimePicker getRoot() {
    return rootView;
  }
}
