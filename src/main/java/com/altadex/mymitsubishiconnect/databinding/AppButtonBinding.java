/*
 * Implements ViewBinding for a layout rooted at the app's MMCButton view; getRoot returns the
 * rootView field as held.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.altadex.mymitsubishiconnect.views.MMCButton;

public final class AppButtonBinding implements ViewBinding {
  @NonNull
  private MMCButton rootView;

  @Override
  @NonNull
  public MMCButton getRoot() {
    return rootView;
  }
}
