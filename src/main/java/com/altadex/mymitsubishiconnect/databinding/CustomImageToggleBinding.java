/*
 * Implements ViewBinding with a plain View root; getRoot returns the rootView field, and this
 * binding has no children.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CustomImageToggleBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
