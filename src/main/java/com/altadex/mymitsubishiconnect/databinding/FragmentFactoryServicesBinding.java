/*
 * Binds the four required views of fragment_factory_services under a ConstraintLayout root: a
 * list, a title, a wheel pager and a button. inflate hands the inflated tree to bind, which either
 * finds all four views or throws naming the first one missing.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.wheelViewPager.WheelViewPager;

public final class FragmentFactoryServicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MMCTextView titleText;

  @NonNull
  public final WheelViewPager wheelViewPager;

  /**
   * Bound from R.id.next_button, which is the id to search for in the layout.
   */
  @NonNull
  public final MMCButton button;

  private FragmentFactoryServicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull MMCTextView titleText,
      @NonNull WheelViewPager wheelViewPager, @NonNull MMCButton button) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.wheelViewPager = wheelViewPager;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params unless attachToParent is true, and in that case it must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static FragmentFactoryServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_factory_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFactoryServicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so a layout with every id missing reports recyclerView. The id is looked up
      // only within this root, so other layouts that use the same id do not interfere.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.factory_services_title_text;
      MMCTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.wheel_view_pager;
      WheelViewPager wheelViewPager = ViewBindings.findChildViewById(rootView, id);
      if (wheelViewPager == null) {
        break missingId;
      }

      id = R.id.next_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Reached after all four views are found. It needs a ConstraintLayout at the top of the
      // layout.
      return new FragmentFactoryServicesBinding((ConstraintLayout) rootView, recyclerView,
          titleText, wheelViewPager, button);
    }
    // Example: if wheel_view_pager is absent, id still holds R.id.wheel_view_pager after the
    // break, and that is the name placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
