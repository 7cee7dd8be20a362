/*
 * Binds the PNE EV range layout to typed fields: five range labels, three LinearLayout sections
 * and two value texts. inflate inflates the layout without attaching it, optionally adds it to the
 * parent, and passes it to bind. bind looks up the ten children one after another, storing each id
 * before the search, so the first failure can be reported by name. On success, the private
 * constructor stores the cast root and all children in final fields, so a binding is never partly
 * filled.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ViewPneEvRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five range labels map one to one to ids pne_ev_range_range_label1 through 5, in that
   * order.
   */
  @NonNull
  public final MMCTextView rangeLabel1;

  @NonNull
  public final MMCTextView rangeLabel2;

  @NonNull
  public final MMCTextView rangeLabel3;

  @NonNull
  public final MMCTextView rangeLabel4;

  @NonNull
  public final MMCTextView rangeLabel5;

  @NonNull
  public final LinearLayout section1;

  @NonNull
  public final LinearLayout section2;

  /**
   * Unlike the other two sections, this one is found by the shared range_section id, not a
   * pne_ev_range id.
   */
  @NonNull
  public final LinearLayout section3;

  @NonNull
  public final MMCTextView valueText1;

  @NonNull
  public final MMCTextView valueText2;

  private ViewPneEvRangeBinding(@NonNull LinearLayout rootView, @NonNull MMCTextView rangeLabel1,
      @NonNull MMCTextView rangeLabel2, @NonNull MMCTextView rangeLabel3,
      @NonNull MMCTextView rangeLabel4, @NonNull MMCTextView rangeLabel5,
      @NonNull LinearLayout section1, @NonNull LinearLayout section2,
      @NonNull LinearLayout section3, @NonNull MMCTextView valueText1,
      @NonNull MMCTextView valueText2) {
    this.rootView = rootView;
    this.rangeLabel1 = rangeLabel1;
    this.rangeLabel2 = rangeLabel2;
    this.rangeLabel3 = rangeLabel3;
    this.rangeLabel4 = rangeLabel4;
    this.rangeLabel5 = rangeLabel5;
    this.section1 = section1;
    this.section2 = section2;
    this.section3 = section3;
    this.valueText1 = valueText1;
    this.valueText2 = valueText2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPneEvRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the layout root, not the parent, comes back. A true attachToParent
    // needs a non-null parent for the addView call below.
    View root = inflater.inflate(R.layout.view_pne_ev_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPneEvRangeBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before calling findChildViewById. A break out of this labelled block
    // then leaves id pointing at the first missing child.
    missingId: {
      id = R.id.pne_ev_range_range_label1;
      MMCTextView rangeLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (rangeLabel1 == null) {
        break missingId;
      }

      id = R.id.pne_ev_range_range_label2;
      MMCTextView rangeLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (rangeLabel2 == null) {
        break missingId;
      }

      id = R.id.pne_ev_range_range_label3;
      MMCTextView rangeLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (rangeLabel3 == null) {
        break missingId;
      }

      id = R.id.pne_ev_range_range_label4;
      MMCTextView rangeLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (rangeLabel4 == null) {
        break missingId;
      }

      id = R.id.pne_ev_range_range_label5;
      MMCTextView rangeLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (rangeLabel5 == null) {
        break missingId;
      }

      id = R.id.pne_ev_range_section1;
      LinearLayout section1 = ViewBindings.findChildViewById(rootView, id);
      if (section1 == null) {
        break missingId;
      }

      id = R.id.pne_ev_range_section2;
      LinearLayout section2 = ViewBindings.findChildViewById(rootView, id);
      if (section2 == null) {
        break missingId;
      }

      // range_section is also looked up by the PNE charge completion binding. Both layouts must
      // declare it as a LinearLayout for these assignments to succeed.
      id = R.id.range_section;
      LinearLayout section3 = ViewBindings.findChildViewById(rootView, id);
      if (section3 == null) {
        break missingId;
      }

      id = R.id.pne_ev_range_value_text1;
      MMCTextView valueText1 = ViewBindings.findChildViewById(rootView, id);
      if (valueText1 == null) {
        break missingId;
      }

      id = R.id.pne_ev_range_value_text2;
      MMCTextView valueText2 = ViewBindings.findChildViewById(rootView, id);
      if (valueText2 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here. The labels, sections and values must be passed in
      // the same order as the constructor parameters, because the labels and values share one type
      // and a swap would compile.
      return new ViewPneEvRangeBinding((LinearLayout) rootView, rangeLabel1, rangeLabel2,
          rangeLabel3, rangeLabel4, rangeLabel5, section1, section2, section3, valueText1,
          valueText2);
    }
    // Reached only after a break. The numeric id becomes its resource name so the exception tells
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
