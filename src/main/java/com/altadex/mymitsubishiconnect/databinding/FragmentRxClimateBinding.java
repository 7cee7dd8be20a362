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

/**
 * Binding for fragment_rx_climate with ten required child views, including the climate, defrost
 * and toolbar views. All are non-null after bind.
 */
public final class FragmentRxClimateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MMCIconCenteredButton iconButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final EvClimateView climateView;

  @NonNull
  public final LinearLayout secondLinearLayout;

  @NonNull
  public final MaxDefrostView defrostView;

  /**
   * Plain TextView, not MMCTextView. The lookup casts to whatever type is declared here, so field
   * and layout types must match.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final MMCIconCenteredButton secondIconButton;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final CommonToolbarView toolbarView;

  private FragmentRxClimateBinding(@NonNull ConstraintLayout rootView,
      @NonNull MMCIconCenteredButton iconButton, @NonNull LinearLayout linearLayout,
      @NonNull EvClimateView climateView, @NonNull LinearLayout secondLinearLayout,
      @NonNull MaxDefrostView defrostView, @NonNull TextView textView,
      @NonNull MMCIconCenteredButton secondIconButton, @NonNull TextView secondTextView,
      @NonNull TextView thirdTextView, @NonNull CommonToolbarView toolbarView) {
    this.rootView = rootView;
    this.iconButton = iconButton;
    this.linearLayout = linearLayout;
    this.climateView = climateView;
    this.secondLinearLayout = secondLinearLayout;
    this.defrostView = defrostView;
    this.textView = textView;
    this.secondIconButton = secondIconButton;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRxClimateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root, which bind needs. The parent is used only for layout
    // params unless attachToParent adds the root.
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
    // The ten lookups run in this fixed order. A missing view breaks out at once, leaving its id
    // for the message.
    missingId: {
      id = 2131362185;
      MMCIconCenteredButton iconButton = ViewBindings.findChildViewById(rootView, id);
      if (iconButton == null) {
        break missingId;
      }

      id = 2131362186;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131362188;
      // findChildViewById searches below rootView, not the root itself. A null result here means
      // no descendant carries this id.
      EvClimateView climateView = ViewBindings.findChildViewById(rootView, id);
      if (climateView == null) {
        break missingId;
      }

      id = 2131362218;
      LinearLayout secondLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLinearLayout == null) {
        break missingId;
      }

      id = 2131362814;
      MaxDefrostView defrostView = ViewBindings.findChildViewById(rootView, id);
      if (defrostView == null) {
        break missingId;
      }

      id = 2131362954;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131363380;
      // If a view with this id exists but is not an MMCIconCenteredButton, the assignment throws
      // ClassCastException instead of reaching the missing-view path.
      MMCIconCenteredButton secondIconButton = ViewBindings.findChildViewById(rootView, id);
      if (secondIconButton == null) {
        break missingId;
      }

      id = 2131363466;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = 2131363474;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = 2131363527;
      CommonToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. All ten fields are passed in the same order the
      // constructor declares them.
      return new FragmentRxClimateBinding((ConstraintLayout) rootView, iconButton, linearLayout,
          climateView, secondLinearLayout, defrostView, textView, secondIconButton, secondTextView,
          thirdTextView, toolbarView);
    }
    // Only the first missing id appears in the NullPointerException. Any later missing views are
    // not reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
