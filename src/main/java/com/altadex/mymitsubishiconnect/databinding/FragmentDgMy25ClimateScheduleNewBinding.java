/*
 * Gives typed access to the views of the fragment_dg_my25_climate_schedule_new layout under a
 * LinearLayout root: a day selector, start and end time pickers, a seek bar, a fragment container,
 * labels and the set button. inflate turns the layout into a tree and passes it to bind, which
 * checks each of the twelve required ids in turn and throws on the first one that is absent. One
 * looked-up view is exposed under two fields, so the binding has thirteen public view fields for
 * twelve lookups.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvDaySelectionView;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvScheduleTimePickerView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentDgMy25ClimateScheduleNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EvDaySelectionView daySelectionView;

  @NonNull
  public final View dividerClimateSettings;

  @NonNull
  public final EvScheduleTimePickerView startTimePickerView;

  @NonNull
  public final FragmentContainerView fragmentContainerSettings;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final MMCButton setBtn;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final EvScheduleTimePickerView endTimePickerView;

  @NonNull
  public final MMCTextView firstLabel;

  @NonNull
  public final MMCTextView tvClimateSettings;

  /**
   * The same view as tvClimateSettings, under the name the schedule screen's click set-up reads.
   */
  @NonNull
  public final MMCTextView secondLabel;

  @NonNull
  public final MMCTextView thirdLabel;

  /**
   * Takes twelve views but fills thirteen fields, since there is no parameter for secondLabel.
   */
  private FragmentDgMy25ClimateScheduleNewBinding(@NonNull LinearLayout rootView,
      @NonNull EvDaySelectionView daySelectionView, @NonNull View dividerClimateSettings,
      @NonNull EvScheduleTimePickerView startTimePickerView,
      @NonNull FragmentContainerView fragmentContainerSettings, @NonNull LinearLayout mainContainer,
      @NonNull SeekBar seekBar, @NonNull MMCButton setBtn, @NonNull FrameLayout frameContainer,
      @NonNull EvScheduleTimePickerView endTimePickerView, @NonNull MMCTextView firstLabel,
      @NonNull MMCTextView tvClimateSettings, @NonNull MMCTextView thirdLabel) {
    this.rootView = rootView;
    this.daySelectionView = daySelectionView;
    this.dividerClimateSettings = dividerClimateSettings;
    this.startTimePickerView = startTimePickerView;
    this.fragmentContainerSettings = fragmentContainerSettings;
    this.mainContainer = mainContainer;
    this.seekBar = seekBar;
    this.setBtn = setBtn;
    this.frameContainer = frameContainer;
    this.endTimePickerView = endTimePickerView;
    this.firstLabel = firstLabel;
    this.tvClimateSettings = tvClimateSettings;
    // Because of this aliasing, secondLabel and tvClimateSettings can never refer to different
    // views. Text or listeners set through either one change the single schedule_title_text view.
    this.secondLabel = tvClimateSettings;
    this.thirdLabel = thirdLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses the same inflate-then-bind steps as the other bindings: parent only supplies layout
   * params unless attachToParent is true, and in that case parent must be non-null.
   */
  @NonNull
  public static FragmentDgMy25ClimateScheduleNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dg_my25_climate_schedule_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDgMy25ClimateScheduleNewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a break leaves it naming the view that was not
    // found.
    int id;
    missingId: {
      // Lookups run in the order the constructor takes them. A layout with several ids missing
      // reports only the earliest one in this sequence.
      id = R.id.day_selection_view;
      EvDaySelectionView daySelectionView = ViewBindings.findChildViewById(rootView, id);
      if (daySelectionView == null) {
        break missingId;
      }

      id = R.id.dg_my25_climate_schedule_new_separator_view;
      View dividerClimateSettings = ViewBindings.findChildViewById(rootView, id);
      if (dividerClimateSettings == null) {
        break missingId;
      }

      // The start and end pickers share the EvScheduleTimePickerView type and differ only by id,
      // so swapping start_time_picker and end_time_picker here would swap which field drives which
      // picker without any error.
      id = R.id.start_time_picker;
      EvScheduleTimePickerView startTimePickerView = ViewBindings.findChildViewById(rootView, id);
      if (startTimePickerView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainerSettings = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerSettings == null) {
        break missingId;
      }

      id = R.id.dg_my25_climate_schedule_new_linear_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.dg_my25_climate_schedule_new_seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.schedule_action_button;
      MMCButton setBtn = ViewBindings.findChildViewById(rootView, id);
      if (setBtn == null) {
        break missingId;
      }

      id = R.id.schedule_frame;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.end_time_picker;
      EvScheduleTimePickerView endTimePickerView = ViewBindings.findChildViewById(rootView, id);
      if (endTimePickerView == null) {
        break missingId;
      }

      id = R.id.dg_my25_climate_schedule_new_first_label;
      MMCTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      // This single lookup supplies both tvClimateSettings and secondLabel. If it fails, bind
      // throws before thirdLabel is checked.
      id = R.id.schedule_title_text;
      MMCTextView tvClimateSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvClimateSettings == null) {
        break missingId;
      }

      id = R.id.schedule_third_label;
      MMCTextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast requires the layout's top-level
      // element to be a LinearLayout.
      return new FragmentDgMy25ClimateScheduleNewBinding((LinearLayout) rootView, daySelectionView,
          dividerClimateSettings, startTimePickerView, fragmentContainerSettings, mainContainer, seekBar, setBtn,
          frameContainer, endTimePickerView, firstLabel, tvClimateSettings, thirdLabel);
    }
    // Example: with dg_my25_climate_schedule_new_seek_bar absent, the break leaves id at that
    // value, and the message shows its full resource name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
