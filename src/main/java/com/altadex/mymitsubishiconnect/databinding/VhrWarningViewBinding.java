/*
 * Wraps a RelativeLayout as a view binding root; getRoot returns the stored field, and no child
 * views are bound.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VhrWarningViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
