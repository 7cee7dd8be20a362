/*
 * Binds the charging layout to eight typed child views plus its ConstraintLayout root. inflate
 * builds the view detached, adds it to the parent only on request, and hands it to bind. bind
 * resolves each child by id in declaration order, then either returns the holder or throws on the
 * first absent id. Several field names differ from their ids: middleTextTv is found under
 * value_text_primary and startBtn under second_icon_button. When editing the layout, go by the id,
 * not the field name.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneChargeCompletionView;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneChargingView;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneEvRangeView;
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentPneChargingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout chargeSchedulerLayout;

  @NonNull
  public final MMCTextView middleTextTv;

  @NonNull
  public final PneChargeCompletionView pneChargeCompletionView;

  @NonNull
  public final PneEvRangeView pneEvRange;

  @NonNull
  public final MMCTextView refreshTv;

  @NonNull
  public final MMCIconCenteredButton scheduleBtn;

  @NonNull
  public final MMCIconCenteredButton startBtn;

  @NonNull
  public final PneChargingView vehicleChargingView;

  /**
   * Private: instances come only from bind, which ensures none of the eight views is null.
   */
  private FragmentPneChargingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout chargeSchedulerLayout, @NonNull MMCTextView middleTextTv,
      @NonNull PneChargeCompletionView pneChargeCompletionView, @NonNull PneEvRangeView pneEvRange,
      @NonNull MMCTextView refreshTv, @NonNull MMCIconCenteredButton scheduleBtn,
      @NonNull MMCIconCenteredButton startBtn, @NonNull PneChargingView vehicleChargingView) {
    this.rootView = rootView;
    this.chargeSchedulerLayout = chargeSchedulerLayout;
    this.middleTextTv = middleTextTv;
    this.pneChargeCompletionView = pneChargeCompletionView;
    this.pneEvRange = pneEvRange;
    this.refreshTv = refreshTv;
    this.scheduleBtn = scheduleBtn;
    this.startBtn = startBtn;
    this.vehicleChargingView = vehicleChargingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPneChargingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // With true, inflate would return parent instead of the layout root, and bind would then
    // search the wrong view. Passing false and calling addView separately keeps the root in hand
    // and attaches it only once.
    View root = inflater.inflate(R.layout.fragment_pne_charging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPneChargingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run in declaration order. If two ids are missing, say value_text_primary and
    // second_icon_button, the exception names only value_text_primary.
    missingId: {
      id = R.id.pne_charging_linear_layout;
      LinearLayout chargeSchedulerLayout = ViewBindings.findChildViewById(rootView, id);
      if (chargeSchedulerLayout == null) {
        break missingId;
      }

      id = R.id.value_text_primary;
      MMCTextView middleTextTv = ViewBindings.findChildViewById(rootView, id);
      if (middleTextTv == null) {
        break missingId;
      }

      id = R.id.pne_charging_charge_completion_view;
      PneChargeCompletionView pneChargeCompletionView = ViewBindings.findChildViewById(rootView, id);
      if (pneChargeCompletionView == null) {
        break missingId;
      }

      id = R.id.pne_charging_ev_range_view;
      PneEvRangeView pneEvRange = ViewBindings.findChildViewById(rootView, id);
      if (pneEvRange == null) {
        break missingId;
      }

      id = R.id.pne_charging_secondary_text_view;
      MMCTextView refreshTv = ViewBindings.findChildViewById(rootView, id);
      if (refreshTv == null) {
        break missingId;
      }

      id = R.id.pne_charging_icon_button;
      MMCIconCenteredButton scheduleBtn = ViewBindings.findChildViewById(rootView, id);
      if (scheduleBtn == null) {
        break missingId;
      }

      // The same id serves the start button in FragmentRxClimateBinding; each binding searches
      // only its own tree, so the shared id does not clash.
      id = R.id.second_icon_button;
      MMCIconCenteredButton startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.pne_charging_charging_view;
      PneChargingView vehicleChargingView = ViewBindings.findChildViewById(rootView, id);
      if (vehicleChargingView == null) {
        break missingId;
      }

      // The cast assumes the root of fragment_pne_charging is a ConstraintLayout. Any other root
      // type raises ClassCastException here rather than the missing-view message.
      return new FragmentPneChargingBinding((ConstraintLayout) rootView, chargeSchedulerLayout, middleTextTv,
          pneChargeCompletionView, pneEvRange, refreshTv, scheduleBtn, startBtn,
          vehicleChargingView);
    }
    // getResourceName turns the int id into a package:type/entry string, so a missing charging
    // view reports a name ending in id/pne_charging_charging_view. An id with no resource entry
    // makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
