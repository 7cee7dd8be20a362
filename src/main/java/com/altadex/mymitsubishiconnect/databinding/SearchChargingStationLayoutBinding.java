package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Binding for search_charging_station_layout: the map container, the toolbar and the bottom sheet with the station list or its empty text.
 */
public final class SearchChargingStationLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout rlMapContainer;

  @NonNull
  public final CommonToolbarView toolbar;

  @NonNull
  public final ConstraintLayout clBottomLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MMCTextView textView;

  @NonNull
  public final RecyclerView recyclerView;

  private SearchChargingStationLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull RelativeLayout rlMapContainer, @NonNull CommonToolbarView toolbar, @NonNull ConstraintLayout clBottomLayout, @NonNull LinearLayout linearLayout, @NonNull MMCTextView textView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.rlMapContainer = rlMapContainer;
    this.toolbar = toolbar;
    this.clBottomLayout = clBottomLayout;
    this.linearLayout = linearLayout;
    this.textView = textView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchChargingStationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchChargingStationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_charging_station_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchChargingStationLayoutBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.rl_map_container;
      RelativeLayout rlMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlMapContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.cl_bottom_layout;
      ConstraintLayout clBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (clBottomLayout == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.text_view;
      MMCTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new SearchChargingStationLayoutBinding((CoordinatorLayout) rootView, rlMapContainer, toolbar, clBottomLayout, linearLayout, textView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
