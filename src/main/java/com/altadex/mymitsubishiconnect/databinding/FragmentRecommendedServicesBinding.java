/*
 * Binds the recommended services layout, exposing its ConstraintLayout root, a button and a
 * RecyclerView. inflate builds the tree detached, attaches it if asked, and defers to bind, which
 * throws naming the first child id it cannot find.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCButton;

public final class FragmentRecommendedServicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MMCButton button;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentRecommendedServicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MMCButton button, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.button = button;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendedServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets parent supply layout params while inflate still returns the layout root that bind
    // needs; a null parent works only with attachToParent false.
    View root = inflater.inflate(R.layout.fragment_recommended_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendedServicesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The button is checked first, so if both views are absent the message names services_button.
    missingId: {
      id = R.id.services_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.recommended_services_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentRecommendedServicesBinding((ConstraintLayout) rootView, button,
          recyclerView);
    }
    // getResourceName yields a package:type/entry name, for instance one ending in
    // id/recommended_services_recycler_view, which is appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
