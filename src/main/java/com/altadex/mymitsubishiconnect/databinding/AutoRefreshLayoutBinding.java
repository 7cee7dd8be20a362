/*
 * Implements ViewBinding for a FrameLayout-rooted layout; getRoot returns the rootView field, and
 * no children are bound.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AutoRefreshLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
