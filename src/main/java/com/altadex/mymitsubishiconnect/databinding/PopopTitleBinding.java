/*
 * Binds a layout whose root is an MMCTextView, returning that text view from getRoot under the
 * ViewBinding interface.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class PopopTitleBinding implements ViewBinding {
  @NonNull
  private MMCTextView rootView;

  @Override
  @NonNull
  public MMCTextView getRoot() {
    return this.rootView;
  }
}
