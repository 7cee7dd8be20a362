/*
 * Wraps a plain View as a view binding root; getRoot returns the stored field, and no child views
 * are bound.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCommonHeaderToolbarBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
