/*
 * Ties the select-location layout to typed view references. inflate expands
 * R.layout.fragment_select_location without attaching it, optionally adds it to a parent, and
 * hands the root to bind. bind looks up twenty-three required child views by id. Only when all are
 * found does it pass them, with the root, to the private constructor, which stores them in final
 * fields. If any lookup returns null, bind throws a NullPointerException naming the first missing
 * id, so a caller gets either a fully populated binding or none.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Instances come only from bind through the private constructor, so each public field is assigned
 * once and is non-null after construction.
 */
public final class FragmentSelectLocationBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object passed to bind, narrowed to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by the select_location_button_primary id; the field and id names differ, so searching
   * the layout for btnSendToCar finds nothing.
   */
  @NonNull
  public final MMCButton btnSendToCar;

  /**
   * Found by the select_location_button_secondary id.
   */
  @NonNull
  public final MMCButton btnSetRoutePlanDestination;

  @NonNull
  public final CoordinatorLayout clSelectLocation;

  @NonNull
  public final FrameLayout flMap;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * lnButtonsLayout and lnDetail are found by select_location_linear_layout3 and
   * select_location_linear_layout4, the slots between linearLayout2 and linearLayout5.
   */
  @NonNull
  public final LinearLayout lnButtonsLayout;

  @NonNull
  public final LinearLayout lnDetail;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final LinearLayout linearLayout7;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final LinearLayout linearLayout9;

  /**
   * Found by the shared R.id.progressBar id, not a select_location one; the same holds for
   * toolbarView and R.id.toolbar.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * A nested RelativeLayout found by select_location_relative_layout, separate from the root that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final CommonToolbarView toolbarView;

  @NonNull
  public final MMCTextView textView1;

  @NonNull
  public final MMCTextView textView2;

  @NonNull
  public final MMCTextView textView3;

  @NonNull
  public final MMCTextView textView4;

  @NonNull
  public final MMCTextView textView5;

  @NonNull
  public final MMCTextView textView6;

  /**
   * Only assigns references; every null check happens in bind before this runs, and the root
   * argument is bind's view after a cast.
   */
  private FragmentSelectLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull MMCButton btnSendToCar, @NonNull MMCButton btnSetRoutePlanDestination,
      @NonNull CoordinatorLayout clSelectLocation, @NonNull FrameLayout flMap,
      @NonNull ImageView imageView, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout lnButtonsLayout,
      @NonNull LinearLayout lnDetail, @NonNull LinearLayout linearLayout5,
      @NonNull LinearLayout linearLayout6, @NonNull LinearLayout linearLayout7,
      @NonNull LinearLayout linearLayout8, @NonNull LinearLayout linearLayout9,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout relativeLayout,
      @NonNull CommonToolbarView toolbarView, @NonNull MMCTextView textView1,
      @NonNull MMCTextView textView2, @NonNull MMCTextView textView3, @NonNull MMCTextView textView4,
      @NonNull MMCTextView textView5, @NonNull MMCTextView textView6) {
    this.rootView = rootView;
    this.btnSendToCar = btnSendToCar;
    this.btnSetRoutePlanDestination = btnSetRoutePlanDestination;
    this.clSelectLocation = clSelectLocation;
    this.flMap = flMap;
    this.imageView = imageView;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.lnButtonsLayout = lnButtonsLayout;
    this.lnDetail = lnDetail;
    this.linearLayout5 = linearLayout5;
    this.linearLayout6 = linearLayout6;
    this.linearLayout7 = linearLayout7;
    this.linearLayout8 = linearLayout8;
    this.linearLayout9 = linearLayout9;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.toolbarView = toolbarView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true, because parent.addView is then called on
   * it directly; with false, parent may be null.
   */
  @NonNull
  public static FragmentSelectLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root rather than parent, which
    // bind needs to cast; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_select_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectLocationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookup order fixes which id is reported: if both select_location_button_primary and
      // progressBar are absent, the error names select_location_button_primary because it is
      // checked first.
      id = R.id.select_location_button_primary;
      MMCButton btnSendToCar = ViewBindings.findChildViewById(rootView, id);
      if (btnSendToCar == null) {
        break missingId;
      }

      id = R.id.select_location_button_secondary;
      MMCButton btnSetRoutePlanDestination = ViewBindings.findChildViewById(rootView, id);
      if (btnSetRoutePlanDestination == null) {
        break missingId;
      }

      id = R.id.select_location_coordinator_layout;
      CoordinatorLayout clSelectLocation = ViewBindings.findChildViewById(rootView, id);
      if (clSelectLocation == null) {
        break missingId;
      }

      id = R.id.select_location_frame_layout;
      FrameLayout flMap = ViewBindings.findChildViewById(rootView, id);
      if (flMap == null) {
        break missingId;
      }

      id = R.id.select_location_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.select_location_linear_layout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.select_location_linear_layout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.select_location_linear_layout3;
      LinearLayout lnButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (lnButtonsLayout == null) {
        break missingId;
      }

      id = R.id.select_location_linear_layout4;
      LinearLayout lnDetail = ViewBindings.findChildViewById(rootView, id);
      if (lnDetail == null) {
        break missingId;
      }

      id = R.id.select_location_linear_layout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.select_location_linear_layout6;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.select_location_linear_layout7;
      LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout7 == null) {
        break missingId;
      }

      id = R.id.select_location_linear_layout8;
      LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.select_location_linear_layout9;
      LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.select_location_relative_layout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.select_location_text_view1;
      MMCTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.select_location_text_view2;
      MMCTextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.select_location_text_view3;
      MMCTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.select_location_text_view4;
      MMCTextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.select_location_text_view5;
      MMCTextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.select_location_text_view6;
      MMCTextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // Reached only after all twenty-three lookups succeed; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new FragmentSelectLocationBinding((RelativeLayout) rootView, btnSendToCar,
          btnSetRoutePlanDestination, clSelectLocation, flMap, imageView, linearLayout1, linearLayout2,
          lnButtonsLayout, lnDetail, linearLayout5, linearLayout6, linearLayout7, linearLayout8,
          linearLayout9, progressBar, relativeLayout, toolbarView, textView1, textView2, textView3,
          textView4, textView5, textView6);
    }
    // id still holds the lookup that failed; getResourceName gives it in package:type/entry form,
    // so a missing progress bar yields a message ending in :id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
