/*
 * Implements ViewBinding with a root that is itself an MMCTextView, and getRoot returns that
 * field.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.viewbinding.ViewBinding;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class WheelTextItemBinding implements ViewBinding {
  private MMCTextView rootView;

  @Override
  public MMCTextView getRoot() {
    return rootView;
  }

}
