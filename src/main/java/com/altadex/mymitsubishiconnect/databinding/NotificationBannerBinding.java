/*
 * Binds a layout with a FrameLayout root and returns that root from getRoot to fulfil the
 * ViewBinding interface.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NotificationBannerBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }
}
