package com.altadex.mymitsubishiconnect.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.BarChart;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Public fields are not final, and nothing in this class assigns them or rootView, so each holds
 * whatever was last set from outside.
 */
public final class VhrMileageTrackerItemBinding implements ViewBinding {
  private ConstraintLayout rootView;

  public TextView titleText;

  public View divider;

  public MMCTextView valueText;

  public BarChart barChart;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
