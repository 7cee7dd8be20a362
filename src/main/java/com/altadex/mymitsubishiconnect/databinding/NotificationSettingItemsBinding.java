/*
 * Binds a layout with a ScrollView root and returns that root from getRoot to fulfil the
 * ViewBinding interface.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NotificationSettingItemsBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return this.rootView;
  }
}
