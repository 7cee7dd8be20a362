/*
 * Binding whose root is a FrameLayout; getRoot returns the rootView field through the ViewBinding
 * interface.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogPropertiesDetailBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
