/*
 * Binds a layout whose root is a ListView, returning that list from getRoot under the ViewBinding
 * interface.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PaymentMethodFragmentBinding implements ViewBinding {
  @NonNull
  private ListView rootView;

  @Override
  @NonNull
  public ListView getRoot() {
    return this.rootView;
  }
}
