/*
 * Holds a single FrameLayout root and hands it out through the ViewBinding getRoot method.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentServiceListBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
