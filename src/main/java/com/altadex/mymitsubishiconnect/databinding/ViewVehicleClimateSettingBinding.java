/*
 * Implements the ViewBinding contract by returning the rootView field as the root of the
 * hierarchy.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ViewVehicleClimateSettingBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }

}
