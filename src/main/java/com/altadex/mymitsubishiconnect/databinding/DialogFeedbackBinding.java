/*
 * Binding whose root is a LinearLayout; getRoot returns the rootView field through the ViewBinding
 * interface.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogFeedbackBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
