/*
 * Binds the bar_chart layout. inflate creates an unattached view tree and passes it to bind, which
 * fetches seven required children by id in a fixed order. These are stored in final fields next to
 * the ConstraintLayout root. The first child that is absent stops the search, so later children
 * are never checked.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;

public final class BarChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView chartRecycler;

  @NonNull
  public final CardView cardView;

  /**
   * Holds the child with id barCardview, found as a LinearLayout; the cardView field instead holds
   * the rounded_boundary child.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RecyclerView legendRecycler;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView valueView;

  /**
   * Parameters come in lookup order, not field order: layout precedes chartRecycler, and
   * titleView, valueView, labelView come last. Only bind calls this constructor.
   */
  private BarChartBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout layout,
      @NonNull RecyclerView chartRecycler, @NonNull RecyclerView legendRecycler,
      @NonNull CardView cardView, @NonNull TextView titleView, @NonNull TextView valueView,
      @NonNull TextView labelView) {
    this.rootView = rootView;
    this.chartRecycler = chartRecycler;
    this.cardView = cardView;
    this.layout = layout;
    this.legendRecycler = legendRecycler;
    this.labelView = labelView;
    this.titleView = titleView;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false takes layout params from it without attaching. A true flag adds
    // the root afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.bar_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarChartBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.barCardview;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.barChart;
      RecyclerView chartRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chartRecycler == null) {
        break missingId;
      }

      id = R.id.legendRecycler;
      RecyclerView legendRecycler = ViewBindings.findChildViewById(rootView, id);
      if (legendRecycler == null) {
        break missingId;
      }

      id = R.id.rounded_boundary;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.valueView;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.xAxisLabel;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a ConstraintLayout
      // throws ClassCastException instead of the missing-view error.
      return new BarChartBinding((ConstraintLayout) rootView, layout, chartRecycler,
          legendRecycler, cardView, titleView, valueView, labelView);
    }
    // Example: if barChart and xAxisLabel are both absent, the block exits at barChart, so only
    // that resource name appears in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
