/*
 * Binds the climate layout to ten typed children under a ConstraintLayout root, including the
 * climate view, the max defrost view, two icon buttons and a common toolbar. inflate builds the
 * layout detached, adds it to the non-null parent when asked, and hands it to bind. bind checks
 * the ids one by one in field order. It either builds the holder or throws, naming the first
 * missing id. Several fields are bound to ids named differently, such as nextDepartureTimeTv from
 * climate_text_view and textMaxDefrostTitle from rx_climate_third_text_view.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvClimateView;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton;
import com.altadex.mymitsubishiconnect.views.MaxDefrostView;

public final class FragmentRxClimateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MMCIconCenteredButton climateScheduleButton;

  @NonNull
  public final LinearLayout climateScheduleLayout;

  @NonNull
  public final EvClimateView climateView;

  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final MaxDefrostView maxDefrostView;

  @NonNull
  public final TextView nextDepartureTimeTv;

  @NonNull
  public final MMCIconCenteredButton startBtn;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView textMaxDefrostTitle;

  @NonNull
  public final CommonToolbarView toolbar;

  /**
   * Only bind calls this, after all ten lookups succeeded, so every public field is non-null for
   * as long as the binding exists.
   */
  private FragmentRxClimateBinding(@NonNull ConstraintLayout rootView,
      @NonNull MMCIconCenteredButton climateScheduleButton, @NonNull LinearLayout climateScheduleLayout,
      @NonNull EvClimateView climateView, @NonNull LinearLayout containerView,
      @NonNull MaxDefrostView maxDefrostView, @NonNull TextView nextDepartureTimeTv,
      @NonNull MMCIconCenteredButton startBtn, @NonNull TextView secondTextView,
      @NonNull TextView textMaxDefrostTitle, @NonNull CommonToolbarView toolbar) {
    this.rootView = rootView;
    this.climateScheduleButton = climateScheduleButton;
    this.climateScheduleLayout = climateScheduleLayout;
    this.climateView = climateView;
    this.containerView = containerView;
    this.maxDefrostView = maxDefrostView;
    this.nextDepartureTimeTv = nextDepartureTimeTv;
    this.startBtn = startBtn;
    this.secondTextView = secondTextView;
    this.textMaxDefrostTitle = textMaxDefrostTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRxClimateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than parent, so bind searches the right
    // tree; attachment happens separately below.
    View root = inflater.inflate(R.layout.fragment_rx_climate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRxClimateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ten lookups run in order. If, say, only the toolbar is missing, the first nine pass and id
    // ends as R.id.toolbar, which the message then names.
    missingId: {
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

      id = R.id.climate_second_container;
      LinearLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.rx_climate_defrost_view;
      MaxDefrostView maxDefrostView = ViewBindings.findChildViewById(rootView, id);
      if (maxDefrostView == null) {
        break missingId;
      }

      id = R.id.climate_text_view;
      TextView nextDepartureTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (nextDepartureTimeTv == null) {
        break missingId;
      }

      // second_icon_button is also the id used for startBtn in FragmentPneChargingBinding. Lookups
      // are limited to rootView's descendants, so only this layout's view is returned.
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

      id = R.id.rx_climate_third_text_view;
      TextView textMaxDefrostTitle = ViewBindings.findChildViewById(rootView, id);
      if (textMaxDefrostTitle == null) {
        break missingId;
      }

      // R.id.toolbar is a generic id. If the layout held more than one descendant with it,
      // findChildViewById returns the first one it reaches in child order.
      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root of fragment_rx_climate is a
      // ConstraintLayout.
      return new FragmentRxClimateBinding((ConstraintLayout) rootView, climateScheduleButton, climateScheduleLayout,
          climateView, containerView, maxDefrostView, nextDepartureTimeTv, startBtn, secondTextView,
          textMaxDefrostTitle, toolbar);
    }
    // getResourceName throws Resources.NotFoundException if id has no resource entry. Otherwise it
    // gives a package:type/entry string, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
