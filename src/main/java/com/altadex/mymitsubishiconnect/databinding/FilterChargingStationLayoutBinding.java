/*
 * Binds the tree inflated from R.layout.filter_charging_station_layout to ten typed child fields
 * under a RelativeLayout root: an MMCButton, six CustomSwitch toggles, a FrameLayout, a
 * LinearLayout and a CommonToolbarView. inflate creates the tree and passes its root to bind,
 * which resolves each child by ID in a fixed order and builds the binding only once all ten are
 * found. A missing child stops the lookup and raises a NullPointerException naming that child's
 * resource ID. The fields are final, so callers read the views directly but cannot swap them.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;
import com.altadex.mymitsubishiconnect.views.MMCButton;

public final class FilterChargingStationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MMCButton button;

  /**
   * The six toggles map to IDs toggle_1 through toggle_6, with the underscore dropped in the field
   * names; toggleN always holds the view found under toggle_N.
   */
  @NonNull
  public final CustomSwitch toggle1;

  @NonNull
  public final CustomSwitch toggle2;

  @NonNull
  public final CustomSwitch toggle3;

  @NonNull
  public final CustomSwitch toggle4;

  @NonNull
  public final CustomSwitch toggle5;

  @NonNull
  public final CustomSwitch toggle6;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final CommonToolbarView toolbar;

  /**
   * Private so bind is the only way to build an instance, which keeps every field non-null and
   * drawn from the same root.
   */
  private FilterChargingStationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MMCButton button, @NonNull CustomSwitch toggle1, @NonNull CustomSwitch toggle2,
      @NonNull CustomSwitch toggle3, @NonNull CustomSwitch toggle4, @NonNull CustomSwitch toggle5,
      @NonNull CustomSwitch toggle6, @NonNull FrameLayout frameContainer,
      @NonNull LinearLayout linearContainer, @NonNull CommonToolbarView toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.toggle1 = toggle1;
    this.toggle2 = toggle2;
    this.toggle3 = toggle3;
    this.toggle4 = toggle4;
    this.toggle5 = toggle5;
    this.toggle6 = toggle6;
    this.frameContainer = frameContainer;
    this.linearContainer = linearContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterChargingStationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent's layout params apply while
    // leaving attachment to the explicit addView, so the root handed to bind is always the
    // inflated view.
    View root = inflater.inflate(R.layout.filter_charging_station_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterChargingStationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup break straight to the error path while id still
    // holds the ID that was not found.
    missingId: {
      id = R.id.button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Each lookup assigns id before searching, which is what lets the error path report exactly
      // which view failed.
      id = R.id.toggle_1;
      CustomSwitch toggle1 = ViewBindings.findChildViewById(rootView, id);
      if (toggle1 == null) {
        break missingId;
      }

      id = R.id.toggle_2;
      CustomSwitch toggle2 = ViewBindings.findChildViewById(rootView, id);
      if (toggle2 == null) {
        break missingId;
      }

      id = R.id.toggle_3;
      CustomSwitch toggle3 = ViewBindings.findChildViewById(rootView, id);
      if (toggle3 == null) {
        break missingId;
      }

      id = R.id.toggle_4;
      CustomSwitch toggle4 = ViewBindings.findChildViewById(rootView, id);
      if (toggle4 == null) {
        break missingId;
      }

      id = R.id.toggle_5;
      CustomSwitch toggle5 = ViewBindings.findChildViewById(rootView, id);
      if (toggle5 == null) {
        break missingId;
      }

      id = R.id.toggle_6;
      CustomSwitch toggle6 = ViewBindings.findChildViewById(rootView, id);
      if (toggle6 == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.linearContainer;
      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws ClassCastException here
      // after all children were found.
      return new FilterChargingStationLayoutBinding((RelativeLayout) rootView, button, toggle1,
          toggle2, toggle3, toggle4, toggle5, toggle6, frameContainer, linearContainer, toolbar);
    }
    // getResourceName turns the numeric ID into its resource name so the exception message names
    // the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
