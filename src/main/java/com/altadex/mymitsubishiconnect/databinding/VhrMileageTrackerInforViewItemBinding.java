/*
 * Returns the RelativeLayout held in rootView as this binding's root; it binds no child views.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class VhrMileageTrackerInforViewItemBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
