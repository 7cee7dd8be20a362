/*
 * Binds the vhr_mileage_tracker_item1 layout under a RelativeLayout root. Its children are a chart
 * view, an info view, a table view, a summary layout, a progress bar, a radio group with two radio
 * buttons, two RecyclerViews and an error text. inflate creates the tree and calls bind. bind
 * resolves twelve children in a fixed order and throws an error naming the first absent id. Two R
 * classes are in use, so check each id's source when a lookup is changed.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.chart.MileageTrackerChartView;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.info.MileTrackerInfoView;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table.MileTrackerTableView;

import zendesk.commonui.R;

public final class VhrMileageTrackerItem1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MileageTrackerChartView chartView;

  /**
   * Bound to tvErrorMessage.
   */
  @NonNull
  public final TextView emptyText;

  /**
   * Bound to rb_monthly; secondRadioButton holds rb_yearly.
   */
  @NonNull
  public final RadioButton firstRadioButton;

  @NonNull
  public final RadioGroup filterGroup;

  @NonNull
  public final MileTrackerInfoView infoView;

  /**
   * Bound to rvMonthly; secondListView holds rvYearly.
   */
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView secondListView;

  @NonNull
  public final RadioButton secondRadioButton;

  /**
   * Bound to lnRoot, a child LinearLayout, not the RelativeLayout root.
   */
  @NonNull
  public final LinearLayout summaryLayout;

  @NonNull
  public final MileTrackerTableView tableView;

  /**
   * Bound to divider_line.
   */
  @NonNull
  public final View divider;

  /**
   * Parameters follow the lookup order in bind, while the field declarations and assignments use
   * another order. Keep all of them consistent when a view is added.
   */
  private VhrMileageTrackerItem1Binding(@NonNull RelativeLayout rootView,
      @NonNull MileageTrackerChartView chartView, @NonNull MileTrackerInfoView infoView,
      @NonNull View divider, @NonNull LinearLayout summaryLayout,
      @NonNull ProgressBar progressBar, @NonNull RadioGroup filterGroup,
      @NonNull RadioButton firstRadioButton, @NonNull RadioButton secondRadioButton,
      @NonNull RecyclerView listView, @NonNull RecyclerView secondListView,
      @NonNull MileTrackerTableView tableView, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.emptyText = emptyText;
    this.firstRadioButton = firstRadioButton;
    this.filterGroup = filterGroup;
    this.infoView = infoView;
    this.listView = listView;
    this.progressBar = progressBar;
    this.secondListView = secondListView;
    this.secondRadioButton = secondRadioButton;
    this.summaryLayout = summaryLayout;
    this.tableView = tableView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhrMileageTrackerItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the app's fully qualified R because the short name R refers to
    // the imported library class in this file.
    View root = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.vhr_mileage_tracker_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // With attachToParent true, the parent must be non-null, since addView is called on it.
    return bind(root);
  }

  @NonNull
  public static VhrMileageTrackerItem1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is set before its lookup, so a break leaves it naming the failed view. With the
      // chart view present but both list views absent, the message names rvMonthly, since it is
      // checked first.
      id = com.altadex.mymitsubishiconnect.R.id.vChart;
      MileageTrackerChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.vInfo;
      MileTrackerInfoView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.divider_line;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.lnRoot;
      LinearLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      // Uses the app's unprefixed progressBar id, the same one the detail header layout uses; the
      // search stays below this root.
      id = com.altadex.mymitsubishiconnect.R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Only this id is read from the imported library R; the rest use the app's R, fully
      // qualified.
      id = R.id.radio;
      RadioGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.rb_monthly;
      RadioButton firstRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (firstRadioButton == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.rb_yearly;
      RadioButton secondRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (secondRadioButton == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.rvMonthly;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.rvYearly;
      RecyclerView secondListView = ViewBindings.findChildViewById(rootView, id);
      if (secondListView == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.vTable;
      MileTrackerTableView tableView = ViewBindings.findChildViewById(rootView, id);
      if (tableView == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.tvErrorMessage;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; any other root type throws ClassCastException,
      // even after all twelve lookups succeed.
      return new VhrMileageTrackerItem1Binding((RelativeLayout) rootView, chartView, infoView,
          divider, summaryLayout, progressBar, filterGroup, firstRadioButton, secondRadioButton,
          listView, secondListView, tableView, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
