package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvDaySelectionView;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvScheduleTimePickerView;
import com.altadex.mymitsubishiconnect.views.MMCButton;

/**
 * Holds the views of fragment_charge_schedule_new. startTimePicker and endTimePicker have the same
 * type and differ only by id, so swapping the two ids swaps them without any error.
 */
public final class FragmentChargeScheduleNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EvDaySelectionView daySelectionView;

  @NonNull
  public final EvScheduleTimePickerView startTimePicker;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final MMCButton saveButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final EvScheduleTimePickerView endTimePicker;

  @NonNull
  public final TextView titleText;

  private FragmentChargeScheduleNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull EvDaySelectionView daySelectionView,
      @NonNull EvScheduleTimePickerView startTimePicker, @NonNull ImageButton closeButton,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull MMCButton saveButton, @NonNull FrameLayout frameLayout,
      @NonNull EvScheduleTimePickerView endTimePicker, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.daySelectionView = daySelectionView;
    this.startTimePicker = startTimePicker;
    this.closeButton = closeButton;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.saveButton = saveButton;
    this.frameLayout = frameLayout;
    this.endTimePicker = endTimePicker;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static FragmentChargeScheduleNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the root view itself, which bind needs. Attaching happens on
    // the next lines.
    View root = inflater.inflate(R.layout.fragment_charge_schedule_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's ConstraintLayout root. Lookups stop at the first absent view.
   */
  @NonNull
  public static FragmentChargeScheduleNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = 2131362278;
      // EvDaySelectionView is checked first, so it is reported ahead of any other missing view.
      EvDaySelectionView daySelectionView = ViewBindings.findChildViewById(rootView, id);
      if (daySelectionView == null) {
        break missingId;
      }

      id = 2131362380;
      EvScheduleTimePickerView startTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (startTimePicker == null) {
        break missingId;
      }

      id = 2131362606;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131362609;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131362782;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131363328;
      MMCButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = 2131363329;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // The end picker shares its type with startTimePicker. The id alone decides which field gets
      // which picker.
      id = 2131363381;
      EvScheduleTimePickerView endTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (endTimePicker == null) {
        break missingId;
      }

      id = 2131363597;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This runs only when all nine lookups have succeeded. A non-ConstraintLayout root throws
      // ClassCastException here.
      return new FragmentChargeScheduleNewBinding((ConstraintLayout) rootView, daySelectionView,
          startTimePicker, closeButton, firstLayout, secondLayout, saveButton, frameLayout,
          endTimePicker, titleText);
    }
    // getResourceName throws Resources.NotFoundException for an id these resources don't contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
