/*
 * Binds a ConstraintLayout row holding a title, a value text, a divider and a charting-library
 * BarChart. Callers get a binding from one of two inflate overloads or from bind on an existing
 * view. Both inflate paths end in bind, which resolves the four children and throws if any is
 * absent.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.github.mikephil.charting.charts.BarChart;

/**
 * Binding for vhr_mileage_tracker_item: a title, the distance unit, a divider and the bar chart of distances.
 */
public final class VhrMileageTrackerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MMCTextView valueText;

  @NonNull
  public final View divider;

  @NonNull
  public final BarChart trackerChart;

  private VhrMileageTrackerItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull MMCTextView valueText, @NonNull View divider, @NonNull BarChart trackerChart) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.valueText = valueText;
    this.divider = divider;
    this.trackerChart = trackerChart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, LayoutInflater ignores the root's layout_ attributes, so the returned root
   * has no layout parameters until it is added to a parent.
   */
  @NonNull
  public static VhrMileageTrackerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhrMileageTrackerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation stays detached even when attaching, and addView does the attach. attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.vhr_mileage_tracker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhrMileageTrackerItemBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      MMCTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // findChildViewById's result is cast to BarChart here, so a view of another type under
      // tracker_chart fails with ClassCastException, not the missing-view error.
      id = R.id.tracker_chart;
      BarChart trackerChart = ViewBindings.findChildViewById(rootView, id);
      if (trackerChart == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout for this cast to succeed.
      return new VhrMileageTrackerItemBinding((ConstraintLayout) rootView, titleText, valueText, divider, trackerChart);
    }
    // getResourceName yields the package:type/entry form, and throws if the id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
