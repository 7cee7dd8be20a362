/*
 * Binds a planner screen layout. inflate produces the view tree, and bind resolves nine required
 * children into final fields beside the LinearLayout root. These are a toolbar, a button, two
 * LinearLayout containers, two RecyclerViews and three MMCTextViews. Lookups run in a fixed order,
 * and the first child not found aborts binding with a NullPointerException that carries its
 * resource name.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class CalendarSyraNixPlannerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MMCButton button;

  /**
   * Resolved from the child with id layout, not from an id matching the field name.
   */
  @NonNull
  public final LinearLayout lnEventsLayout;

  /**
   * Resolved from the child with id second_layout.
   */
  @NonNull
  public final LinearLayout lnNoPermissionLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Resolved from second_recycler_view, while recyclerView holds the separate child with id
   * recyclerView.
   */
  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final CommonToolbarView toolbar;

  /**
   * The three text fields map to tvFooter, tvSubTitle and tvTitle respectively, each found as the
   * app's MMCTextView type.
   */
  @NonNull
  public final MMCTextView footerView;

  @NonNull
  public final MMCTextView subtitleView;

  @NonNull
  public final MMCTextView titleView;

  /**
   * Here argument order matches field order. bind is the only caller and passes the views in the
   * order it found them.
   */
  private CalendarSyraNixPlannerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MMCButton button, @NonNull LinearLayout lnEventsLayout, @NonNull LinearLayout lnNoPermissionLayout,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView secondRecyclerView,
      @NonNull CommonToolbarView toolbar, @NonNull MMCTextView footerView,
      @NonNull MMCTextView subtitleView, @NonNull MMCTextView titleView) {
    this.rootView = rootView;
    this.button = button;
    this.lnEventsLayout = lnEventsLayout;
    this.lnNoPermissionLayout = lnNoPermissionLayout;
    this.recyclerView = recyclerView;
    this.secondRecyclerView = secondRecyclerView;
    this.toolbar = toolbar;
    this.footerView = footerView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarSyraNixPlannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind works on the lnEventsLayout's root, which is added afterwards. With
    // attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.calendar_smart_route_planner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarSyraNixPlannerLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.layout;
      // findChildViewById is generic, so the result is cast to LinearLayout at this assignment. A
      // child with this id but another type fails with ClassCastException rather than yielding
      // null.
      LinearLayout lnEventsLayout = ViewBindings.findChildViewById(rootView, id);
      if (lnEventsLayout == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout lnNoPermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (lnNoPermissionLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.second_recycler_view;
      RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (secondRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      MMCTextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      MMCTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MMCTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a LinearLayout throws ClassCastException
      // only after all nine children were found.
      return new CalendarSyraNixPlannerLayoutBinding((LinearLayout) rootView, button, lnEventsLayout,
          lnNoPermissionLayout, recyclerView, secondRecyclerView, toolbar, footerView, subtitleView,
          titleView);
    }
    // Example: with tvSubTitle and tvTitle both absent, id was last set to R.id.tvSubTitle, so
    // that name is reported and tvTitle is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
