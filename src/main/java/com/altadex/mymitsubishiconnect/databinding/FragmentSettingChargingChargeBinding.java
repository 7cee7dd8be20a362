/*
 * Binds the charging-charge settings layout. inflate expands
 * R.layout.fragment_setting_charging_charge without attaching it, optionally adds it to a parent,
 * and passes the root to bind. bind resolves eight required children: a button, an auto-resizing
 * edit text, a LinearLayout, a FrameLayout and four text views. Only then does it build the
 * binding through the private constructor. A missing child stops bind with a NullPointerException
 * naming that id, and getRoot returns the ConstraintLayout root.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.AutoResizeMultilineEdittext;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Each public field is final and set once by the constructor, which only bind calls.
 */
public final class FragmentSettingChargingChargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MMCButton button;

  /**
   * Typed as the app's AutoResizeMultilineEdittext and found by setting_charging_charge_edit_text.
   */
  @NonNull
  public final AutoResizeMultilineEdittext editText;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final MMCTextView textView1;

  @NonNull
  public final MMCTextView textView2;

  @NonNull
  public final MMCTextView textView3;

  @NonNull
  public final MMCTextView textView4;

  /**
   * Stores references without checking them, relying on bind having already rejected nulls.
   */
  private FragmentSettingChargingChargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MMCButton button, @NonNull AutoResizeMultilineEdittext editText,
      @NonNull LinearLayout linearLayout, @NonNull FrameLayout frameLayout,
      @NonNull MMCTextView textView1, @NonNull MMCTextView textView2, @NonNull MMCTextView textView3,
      @NonNull MMCTextView textView4) {
    this.rootView = rootView;
    this.button = button;
    this.editText = editText;
    this.linearLayout = linearLayout;
    this.frameLayout = frameLayout;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingChargingChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root instead of parent, so bind receives the
    // ConstraintLayout it casts.
    View root = inflater.inflate(R.layout.fragment_setting_charging_charge, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingChargingChargeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Checks run button, edit text, linear layout, frame layout, then text views 1 to 4; the
      // first null ends the chain, so one call reports only one missing id.
      id = R.id.setting_charging_charge_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.setting_charging_charge_edit_text;
      AutoResizeMultilineEdittext editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.setting_charging_charge_linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.setting_charging_charge_frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.setting_charging_charge_text_view1;
      MMCTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.setting_charging_charge_text_view2;
      MMCTextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.setting_charging_charge_text_view3;
      MMCTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.setting_charging_charge_text_view4;
      MMCTextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every child was found.
      return new FragmentSettingChargingChargeBinding((ConstraintLayout) rootView, button, editText,
          linearLayout, frameLayout, textView1, textView2, textView3, textView4);
    }
    // id holds the failing lookup's id; for example, a missing edit text gives a message ending in
    // :id/setting_charging_charge_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
