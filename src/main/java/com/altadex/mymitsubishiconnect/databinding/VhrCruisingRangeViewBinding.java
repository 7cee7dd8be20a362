/*
 * Holds typed references to the vhr_cruising_range_view layout: four plain range views, a progress
 * bar, and the value and unit texts, all under a RelativeLayout root. inflate builds the view tree
 * and hands it to bind. bind looks up each child in a fixed order and either constructs the
 * binding or throws an error naming the first id it could not find. Callers read the public fields
 * after either factory returns.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class VhrCruisingRangeViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View firstRangeView;

  @NonNull
  public final View fourthRangeView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MMCTextView rangeUnitText;

  @NonNull
  public final MMCTextView rangeValueText;

  @NonNull
  public final View secondRangeView;

  @NonNull
  public final View thirdRangeView;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null.
   */
  private VhrCruisingRangeViewBinding(@NonNull RelativeLayout rootView,
      @NonNull View firstRangeView, @NonNull View secondRangeView, @NonNull View thirdRangeView,
      @NonNull View fourthRangeView, @NonNull ProgressBar progressBar,
      @NonNull MMCTextView rangeValueText, @NonNull MMCTextView rangeUnitText) {
    this.rootView = rootView;
    this.firstRangeView = firstRangeView;
    this.secondRangeView = secondRangeView;
    this.thirdRangeView = thirdRangeView;
    this.fourthRangeView = fourthRangeView;
    this.progressBar = progressBar;
    this.rangeValueText = rangeValueText;
    this.rangeUnitText = rangeUnitText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhrCruisingRangeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToParent false even when attaching, so a given parent only
    // supplies the root's layout parameters. The attach is done by the addView below, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.vhr_cruising_range_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhrCruisingRangeViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that was not
    // found. For example, if the third and fourth range views are both absent, the error names the
    // third, because it is looked up first.
    missingId: {
      id = R.id.vhr_cruising_range_view_first_range_view;
      View firstRangeView = ViewBindings.findChildViewById(rootView, id);
      if (firstRangeView == null) {
        break missingId;
      }

      id = R.id.vhr_cruising_range_view_second_range_view;
      View secondRangeView = ViewBindings.findChildViewById(rootView, id);
      if (secondRangeView == null) {
        break missingId;
      }

      id = R.id.vhr_cruising_range_view_third_range_view;
      View thirdRangeView = ViewBindings.findChildViewById(rootView, id);
      if (thirdRangeView == null) {
        break missingId;
      }

      id = R.id.vhr_cruising_range_view_fourth_range_view;
      View fourthRangeView = ViewBindings.findChildViewById(rootView, id);
      if (fourthRangeView == null) {
        break missingId;
      }

      id = R.id.vhr_cruising_range_view_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.vhr_cruising_range_view_range_value_text;
      MMCTextView rangeValueText = ViewBindings.findChildViewById(rootView, id);
      if (rangeValueText == null) {
        break missingId;
      }

      id = R.id.vhr_cruising_range_view_range_unit_text;
      MMCTextView rangeUnitText = ViewBindings.findChildViewById(rootView, id);
      if (rangeUnitText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of another type throws ClassCastException
      // here rather than the missing-view error.
      return new VhrCruisingRangeViewBinding((RelativeLayout) rootView, firstRangeView,
          secondRangeView, thirdRangeView, fourthRangeView, progressBar, rangeValueText,
          rangeUnitText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
