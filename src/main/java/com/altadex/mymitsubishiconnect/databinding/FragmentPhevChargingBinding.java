package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvChargeCompletionView;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvRangeView;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PhevChargingView;
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Binding for fragment_phev_charging: the charging vehicle, its range and completion time, the last refresh, the next schedule and the start and schedule buttons.
 */
public final class FragmentPhevChargingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PhevChargingView vehicleChargingView;

  @NonNull
  public final MMCTextView middleTextTv;

  @NonNull
  public final EvChargeCompletionView chargeCompletionView;

  @NonNull
  public final EvRangeView evRangeView;

  @NonNull
  public final MMCTextView refreshTv;

  @NonNull
  public final LinearLayout chargeSchedulerLayout;

  @NonNull
  public final MMCTextView nextScheduleTv;

  @NonNull
  public final MMCIconCenteredButton scheduleBtn;

  @NonNull
  public final MMCIconCenteredButton startBtn;

  private FragmentPhevChargingBinding(@NonNull ConstraintLayout rootView, @NonNull PhevChargingView vehicleChargingView, @NonNull MMCTextView middleTextTv, @NonNull EvChargeCompletionView chargeCompletionView, @NonNull EvRangeView evRangeView, @NonNull MMCTextView refreshTv, @NonNull LinearLayout chargeSchedulerLayout, @NonNull MMCTextView nextScheduleTv, @NonNull MMCIconCenteredButton scheduleBtn, @NonNull MMCIconCenteredButton startBtn) {
    this.rootView = rootView;
    this.vehicleChargingView = vehicleChargingView;
    this.middleTextTv = middleTextTv;
    this.chargeCompletionView = chargeCompletionView;
    this.evRangeView = evRangeView;
    this.refreshTv = refreshTv;
    this.chargeSchedulerLayout = chargeSchedulerLayout;
    this.nextScheduleTv = nextScheduleTv;
    this.scheduleBtn = scheduleBtn;
    this.startBtn = startBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhevChargingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhevChargingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_phev_charging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhevChargingBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.vehicle_charging_view;
      PhevChargingView vehicleChargingView = ViewBindings.findChildViewById(rootView, id);
      if (vehicleChargingView == null) {
        break missingId;
      }

      id = R.id.middle_text_tv;
      MMCTextView middleTextTv = ViewBindings.findChildViewById(rootView, id);
      if (middleTextTv == null) {
        break missingId;
      }

      id = R.id.charge_completion_view;
      EvChargeCompletionView chargeCompletionView = ViewBindings.findChildViewById(rootView, id);
      if (chargeCompletionView == null) {
        break missingId;
      }

      id = R.id.ev_range_view;
      EvRangeView evRangeView = ViewBindings.findChildViewById(rootView, id);
      if (evRangeView == null) {
        break missingId;
      }

      id = R.id.refresh_tv;
      MMCTextView refreshTv = ViewBindings.findChildViewById(rootView, id);
      if (refreshTv == null) {
        break missingId;
      }

      id = R.id.charge_scheduler_layout;
      LinearLayout chargeSchedulerLayout = ViewBindings.findChildViewById(rootView, id);
      if (chargeSchedulerLayout == null) {
        break missingId;
      }

      id = R.id.next_schedule_tv;
      MMCTextView nextScheduleTv = ViewBindings.findChildViewById(rootView, id);
      if (nextScheduleTv == null) {
        break missingId;
      }

      id = R.id.schedule_btn;
      MMCIconCenteredButton scheduleBtn = ViewBindings.findChildViewById(rootView, id);
      if (scheduleBtn == null) {
        break missingId;
      }

      id = R.id.start_btn;
      MMCIconCenteredButton startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      return new FragmentPhevChargingBinding((ConstraintLayout) rootView, vehicleChargingView, middleTextTv, chargeCompletionView, evRangeView, refreshTv, chargeSchedulerLayout, nextScheduleTv, scheduleBtn, startBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
