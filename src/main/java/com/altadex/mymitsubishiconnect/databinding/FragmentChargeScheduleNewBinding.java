/*
 * Binds the views of fragment_charge_schedule_new. inflate builds the layout and then calls bind,
 * and bind finds nine descendants by id in a fixed order before handing them to the private
 * constructor. The first id with no match stops the lookups and is reported by name in a
 * NullPointerException. Two of the views are time pickers of one type and one is a day selector.
 * The binding only holds them and adds no behavior.
 */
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
 * Holds the views of fragment_charge_schedule_new. startTimePickerView and endTimePickerView have the same
 * type and differ only by id, so swapping the two ids swaps them without any error.
 */
public final class FragmentChargeScheduleNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EvDaySelectionView daySelectionView;

  @NonNull
  public final EvScheduleTimePickerView startTimePickerView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout firstLayout;

  /**
   * Comes from charge_schedule_new_second_layout. The field name differs from the id, so search
   * the layout for the id.
   */
  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final MMCButton setBtn;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final EvScheduleTimePickerView endTimePickerView;

  @NonNull
  public final TextView titleText;

  /**
   * Stores each argument as is. startTimePickerView and endTimePickerView are separate parameters
   * of one type, so their position in the call from bind decides which field gets which picker.
   */
  private FragmentChargeScheduleNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull EvDaySelectionView daySelectionView,
      @NonNull EvScheduleTimePickerView startTimePickerView, @NonNull ImageButton closeButton,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout mainContainer,
      @NonNull MMCButton setBtn, @NonNull FrameLayout frameLayout,
      @NonNull EvScheduleTimePickerView endTimePickerView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.daySelectionView = daySelectionView;
    this.startTimePickerView = startTimePickerView;
    this.closeButton = closeButton;
    this.firstLayout = firstLayout;
    this.mainContainer = mainContainer;
    this.setBtn = setBtn;
    this.frameLayout = frameLayout;
    this.endTimePickerView = endTimePickerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent only supplies layout parameters during inflation. Attaching happens afterwards when
   * asked and needs a non-null parent.
   */
  @NonNull
  public static FragmentChargeScheduleNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_charge_schedule_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a ConstraintLayout root whose descendants, not the root itself, carry the nine ids.
   */
  @NonNull
  public static FragmentChargeScheduleNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    // The lookup order, not the layout order, decides which missing view is reported. If both
    // pickers are absent, the message names start_time_picker, because it is checked first.
    missingId: {
      id = R.id.day_selection_view;
      EvDaySelectionView daySelectionView = ViewBindings.findChildViewById(rootView, id);
      if (daySelectionView == null) {
        break missingId;
      }

      id = R.id.start_time_picker;
      EvScheduleTimePickerView startTimePickerView = ViewBindings.findChildViewById(rootView, id);
      if (startTimePickerView == null) {
        break missingId;
      }

      id = R.id.schedule_close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.charge_schedule_new_first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.charge_schedule_new_second_layout;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // setBtn in FragmentChargeScheduleListBinding uses the same id constant, so both layouts
      // must keep this id.
      id = R.id.schedule_action_button;
      MMCButton setBtn = ViewBindings.findChildViewById(rootView, id);
      if (setBtn == null) {
        break missingId;
      }

      id = R.id.schedule_frame;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // The end picker shares its type with startTimePickerView. The id alone decides which field gets
      // which picker.
      id = R.id.end_time_picker;
      EvScheduleTimePickerView endTimePickerView = ViewBindings.findChildViewById(rootView, id);
      if (endTimePickerView == null) {
        break missingId;
      }

      id = R.id.schedule_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Swapping the two picker
      // arguments would still compile but would swap the fields.
      return new FragmentChargeScheduleNewBinding((ConstraintLayout) rootView, daySelectionView,
          startTimePickerView, closeButton, firstLayout, mainContainer, setBtn, frameLayout,
          endTimePickerView, titleText);
    }
    // Reached only through a break. It turns the missing id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
