/*
 * Binds fragment_choose_on_map to its root RelativeLayout and three descendants: a layout, a
 * toolbar and a text view. inflate builds the tree and calls bind. bind checks the three ids in
 * order and throws a NullPointerException naming the first one absent.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;

/**
 * Binds fragment_choose_on_map. Both the root and rlMap are RelativeLayouts, and rlMap is
 * a descendant, never the root.
 */
public final class FragmentChooseOnMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlMap;

  @NonNull
  public final CommonToolbarView toolbar;

  @NonNull
  public final TextView tvSelectPoint;

  /**
   * Private, and called only from bind once all three views are found.
   */
  private FragmentChooseOnMapBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlMap, @NonNull CommonToolbarView toolbar,
      @NonNull TextView tvSelectPoint) {
    this.rootView = rootView;
    this.rlMap = rlMap;
    this.toolbar = toolbar;
    this.tvSelectPoint = tvSelectPoint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent supplies layout parameters only. Attaching happens after inflation and needs a
   * non-null parent when the flag is true.
   */
  @NonNull
  public static FragmentChooseOnMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_choose_on_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseOnMapBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    // Only descendants are searched, so a layout whose root carried choose_on_map_map_layout would
    // still fail here, reporting that id.
    missingId: {
      id = R.id.choose_on_map_map_layout;
      RelativeLayout rlMap = ViewBindings.findChildViewById(rootView, id);
      if (rlMap == null) {
        break missingId;
      }

      // FragmentBaseClimateBinding uses the same toolbar id. Each binding searches only its own
      // root, so the two lookups do not mix.
      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.choose_on_map_title_text;
      TextView tvSelectPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectPoint == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all three views were found. A root of
      // another type throws a ClassCastException.
      return new FragmentChooseOnMapBinding((RelativeLayout) rootView, rlMap, toolbar,
          tvSelectPoint);
    }
    // Reached only through a break. It names the missing id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
