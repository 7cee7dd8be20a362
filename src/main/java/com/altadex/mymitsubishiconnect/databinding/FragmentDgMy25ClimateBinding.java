/*
 * Holds typed references to the fourteen child views of the fragment_dg_my25_climate layout and to
 * its ConstraintLayout root, so a screen can reach each view without its own lookups. inflate
 * builds the view tree from the layout and hands it to bind. bind looks up each required id in a
 * fixed order and either returns an instance whose fields are all non-null or throws, naming the
 * first id it could not find. Every field is final and set once in the private constructor; the
 * views themselves stay owned by the inflated tree.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvClimateView;
import com.altadex.mymitsubishiconnect.views.ClimateSettingPreviewView;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton;
import com.altadex.mymitsubishiconnect.views.VehicleClimateSettingView;

public final class FragmentDgMy25ClimateBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which satisfies the ViewBinding contract by
   * returning the layout's top-level view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ClimateSettingPreviewView climateSettingPreview;

  @NonNull
  public final MMCIconCenteredButton climateScheduleButton;

  @NonNull
  public final LinearLayout climateScheduleLayout;

  @NonNull
  public final EvClimateView climateView;

  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final RelativeLayout containerView;

  @NonNull
  public final TextView nextDepartureTimeTv;

  @NonNull
  public final RelativeLayout secondRelativeContainer;

  @NonNull
  public final MMCButton button;

  @NonNull
  public final MMCIconCenteredButton startBtn;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final CommonToolbarView toolbar;

  @NonNull
  public final VehicleClimateSettingView vehicleClimateSetting;

  @NonNull
  public final View overlayView;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found; the constructor copies each argument one-to-one and checks nothing itself.
   */
  private FragmentDgMy25ClimateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ClimateSettingPreviewView climateSettingPreview,
      @NonNull MMCIconCenteredButton climateScheduleButton, @NonNull LinearLayout climateScheduleLayout,
      @NonNull EvClimateView climateView, @NonNull ConstraintLayout constraintContainer,
      @NonNull RelativeLayout containerView, @NonNull TextView nextDepartureTimeTv,
      @NonNull RelativeLayout secondRelativeContainer, @NonNull MMCButton button,
      @NonNull MMCIconCenteredButton startBtn, @NonNull TextView secondTextView,
      @NonNull CommonToolbarView toolbar,
      @NonNull VehicleClimateSettingView vehicleClimateSetting, @NonNull View overlayView) {
    this.rootView = rootView;
    this.climateSettingPreview = climateSettingPreview;
    this.climateScheduleButton = climateScheduleButton;
    this.climateScheduleLayout = climateScheduleLayout;
    this.climateView = climateView;
    this.constraintContainer = constraintContainer;
    this.containerView = containerView;
    this.nextDepartureTimeTv = nextDepartureTimeTv;
    this.secondRelativeContainer = secondRelativeContainer;
    this.button = button;
    this.startBtn = startBtn;
    this.secondTextView = secondTextView;
    this.toolbar = toolbar;
    this.vehicleClimateSetting = vehicleClimateSetting;
    this.overlayView = overlayView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent forced to false, so the root gets layout params from parent
   * without being added to it, and then adds it by hand only when asked. parent must be non-null
   * whenever attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static FragmentDgMy25ClimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dg_my25_climate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a required id is missing the exception is thrown with the
    // root possibly already attached to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDgMy25ClimateBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed and the throw below can name it.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the subtrees under rootView but not rootView
      // itself, and it returns null when the id is absent. Each null breaks out at once, so later
      // ids are never looked up.
      id = R.id.dg_my25_climate_climate_setting_preview;
      ClimateSettingPreviewView climateSettingPreview = ViewBindings.findChildViewById(rootView, id);
      if (climateSettingPreview == null) {
        break missingId;
      }

      id = R.id.climate_icon_button;
      MMCIconCenteredButton climateScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (climateScheduleButton == null) {
        break missingId;
      }

      id = R.id.climate_linear_container;
      LinearLayout climateScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (climateScheduleLayout == null) {
        break missingId;
      }

      id = R.id.ev_climate_view;
      EvClimateView climateView = ViewBindings.findChildViewById(rootView, id);
      if (climateView == null) {
        break missingId;
      }

      id = R.id.dg_my25_climate_constraint_container;
      ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintContainer == null) {
        break missingId;
      }

      // Bound here as a RelativeLayout, while FragmentEvClimateBinding binds the same id as a
      // LinearLayout. This works because each binding searches only its own tree, but the view in
      // this layout must really be a RelativeLayout or the assignment throws ClassCastException.
      id = R.id.climate_second_container;
      RelativeLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.climate_text_view;
      TextView nextDepartureTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (nextDepartureTimeTv == null) {
        break missingId;
      }

      id = R.id.dg_my25_climate_second_relative_container;
      RelativeLayout secondRelativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondRelativeContainer == null) {
        break missingId;
      }

      id = R.id.dg_my25_climate_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.second_icon_button;
      MMCIconCenteredButton startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.climate_second_text_view;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vehicle_climate_setting;
      VehicleClimateSettingView vehicleClimateSetting = ViewBindings.findChildViewById(rootView, id);
      if (vehicleClimateSetting == null) {
        break missingId;
      }

      id = R.id.dg_my25_climate_overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. The cast requires the layout's top-level
      // element to be a ConstraintLayout.
      return new FragmentDgMy25ClimateBinding((ConstraintLayout) rootView, climateSettingPreview,
          climateScheduleButton, climateScheduleLayout, climateView, constraintContainer, containerView,
          nextDepartureTimeTv, secondRelativeContainer, button, startBtn, secondTextView, toolbar,
          vehicleClimateSetting, overlayView);
    }
    // Example: if ev_climate_view is absent, the first three lookups pass, id is left at
    // R.id.ev_climate_view, and getResourceName gives it in package:id/ev_climate_view form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // It is unchecked, so neither bind nor inflate declares it, and a layout that lacks a view
    // fails here at bind time rather than later at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
