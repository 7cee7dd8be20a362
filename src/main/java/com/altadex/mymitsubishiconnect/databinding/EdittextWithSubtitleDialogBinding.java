/*
 * Binding whose root is a RelativeLayout; getRoot returns the rootView field through the
 * ViewBinding interface.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EdittextWithSubtitleDialogBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
