/*
 * Binds the EV departure time layout, a LinearLayout holding three MMCTextView texts and one
 * ImageView, to typed public fields. There are two entry points: inflate builds the layout and
 * passes it to bind, or bind is called on a view that is already inflated. Both paths end in the
 * private constructor, so each field is set exactly once. bind looks up the children in a fixed
 * order and throws as soon as one is missing, so a returned binding always has all four children.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ViewEvDepartureTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MMCTextView primaryText;

  @NonNull
  public final MMCTextView secondaryText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MMCTextView tertiaryText;

  private ViewEvDepartureTimeBinding(@NonNull LinearLayout rootView,
      @NonNull MMCTextView primaryText, @NonNull MMCTextView secondaryText,
      @NonNull ImageView iconImage, @NonNull MMCTextView tertiaryText) {
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.iconImage = iconImage;
    this.tertiaryText = tertiaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEvDepartureTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the layout root, not the parent.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_ev_departure_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEvDepartureTimeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching. A break out of this labelled block
    // therefore leaves id naming the first view that was not found.
    missingId: {
      id = R.id.ev_departure_time_primary_text;
      MMCTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.ev_departure_time_secondary_text;
      MMCTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.ev_departure_time_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // This child uses the shared value_text_primary id, not an ev_departure_time id. The layout
      // must contain a view with that id of a type assignable to MMCTextView.
      id = R.id.value_text_primary;
      MMCTextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // here rather than a missing-id error.
      return new ViewEvDepartureTimeBinding((LinearLayout) rootView, primaryText, secondaryText,
          iconImage, tertiaryText);
    }
    // Reached only through a break. The numeric id is turned into its resource name so the
    // exception message says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
