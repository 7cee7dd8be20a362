package com.altadex.mymitsubishiconnect.databinding;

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

/**
 * Binding for a layout whose root is a LinearLayout. The two time pickers share one view type, so
 * only their IDs tell them apart.
 */
public final class FragmentDgMy25ClimateScheduleNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EvDaySelectionView daySelection;

  @NonNull
  public final View separatorView;

  @NonNull
  public final EvScheduleTimePickerView startTimePicker;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final MMCButton button;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final EvScheduleTimePickerView endTimePicker;

  @NonNull
  public final MMCTextView firstLabel;

  @NonNull
  public final MMCTextView secondLabel;

  @NonNull
  public final MMCTextView thirdLabel;

  private FragmentDgMy25ClimateScheduleNewBinding(@NonNull LinearLayout rootView,
      @NonNull EvDaySelectionView daySelection, @NonNull View separatorView,
      @NonNull EvScheduleTimePickerView startTimePicker,
      @NonNull FragmentContainerView fragmentContainer, @NonNull LinearLayout linearContainer,
      @NonNull SeekBar seekBar, @NonNull MMCButton button, @NonNull FrameLayout frameContainer,
      @NonNull EvScheduleTimePickerView endTimePicker, @NonNull MMCTextView firstLabel,
      @NonNull MMCTextView secondLabel, @NonNull MMCTextView thirdLabel) {
    this.rootView = rootView;
    this.daySelection = daySelection;
    this.separatorView = separatorView;
    this.startTimePicker = startTimePicker;
    this.fragmentContainer = fragmentContainer;
    this.linearContainer = linearContainer;
    this.seekBar = seekBar;
    this.button = button;
    this.frameContainer = frameContainer;
    this.endTimePicker = endTimePicker;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null. When it is false, parent only supplies
   * layout params.
   */
  @NonNull
  public static FragmentDgMy25ClimateScheduleNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558582, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns a fully bound instance or throws, so a partly bound object never reaches the caller.
    return bind(root);
  }

  /**
   * Runs twelve lookups, each required. The root cast to LinearLayout comes last and throws
   * ClassCastException for any other root type.
   */
  @NonNull
  public static FragmentDgMy25ClimateScheduleNewBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the throw, carrying the ID assigned last.
    missingId: {
      id = 2131362278;
      EvDaySelectionView daySelection = ViewBindings.findChildViewById(rootView, id);
      if (daySelection == null) {
        break missingId;
      }

      id = 2131362333;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = 2131362380;
      EvScheduleTimePickerView startTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (startTimePicker == null) {
        break missingId;
      }

      id = 2131362462;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = 2131362781;
      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = 2131363265;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = 2131363328;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131363329;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131363381;
      EvScheduleTimePickerView endTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (endTimePicker == null) {
        break missingId;
      }

      // These three label lookups do not run in ascending ID order. Lookup order only decides
      // which of several missing views the exception names.
      id = 2131363672;
      MMCTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = 2131363597;
      MMCTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = 2131363647;
      MMCTextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // Every local here is non-null, which matches the @NonNull fields.
      return new FragmentDgMy25ClimateScheduleNewBinding((LinearLayout) rootView, daySelection,
          separatorView, startTimePicker, fragmentContainer, linearContainer, seekBar, button,
          frameContainer, endTimePicker, firstLabel, secondLabel, thirdLabel);
    }
    // The message uses the resource entry name rather than the raw number, so the missing view can
    // be located in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
