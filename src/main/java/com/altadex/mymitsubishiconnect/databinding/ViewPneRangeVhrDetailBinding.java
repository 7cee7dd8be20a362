/*
 * Wraps an inflated row layout whose root is a LinearLayout, and exposes its four text views and
 * two image views as final fields. inflate creates the view and passes it to bind. bind looks up
 * each child by id and either builds the binding or throws with the name of the first id it cannot
 * find. getRoot returns the same root view that bind received.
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

public final class ViewPneRangeVhrDetailBinding implements ViewBinding {
  /**
   * Bound from R.id.range_value_one, so the field names do not follow the layout ids. The others
   * map as iconImage to range_icon_one, titleText to range_value_two, unitText to
   * range_value_three, statusIcon to range_icon_two and valueText to range_value_four.
   */
  @NonNull
  public final MMCTextView detailText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final MMCTextView titleText;

  @NonNull
  public final MMCTextView unitText;

  @NonNull
  public final MMCTextView valueText;

  /**
   * Same object as rootView, because bind casts the root itself instead of looking up a child
   * view.
   */
  @NonNull
  public final LinearLayout containerLayout;

  private ViewPneRangeVhrDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull MMCTextView detailText,
      @NonNull ImageView iconImage, @NonNull MMCTextView titleText,
      @NonNull MMCTextView unitText, @NonNull ImageView statusIcon,
      @NonNull MMCTextView valueText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.detailText = detailText;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.unitText = unitText;
    this.statusIcon = statusIcon;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPneRangeVhrDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but not attached, so the parent supplies layout
    // params. The view is added only below when attachToParent is true, and parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.view_pne_range_vhr_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPneRangeVhrDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in the exception below.
    int id;
    missingId: {
      // The root must itself be a LinearLayout. Otherwise this cast throws ClassCastException
      // before any child lookup runs.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.range_value_one;
      MMCTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.range_icon_one;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.range_value_two;
      MMCTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.range_value_three;
      MMCTextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = R.id.range_icon_two;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.range_value_four;
      MMCTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ViewPneRangeVhrDetailBinding((LinearLayout) rootView, containerLayout, detailText,
          iconImage, titleText, unitText, statusIcon, valueText);
    }
    // id still holds the last id tried, which is the first one missing. For example, if
    // range_icon_one is absent, id is R.id.range_icon_one and the message carries that resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
