package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneChargeCompletionView;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneChargingView;
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneEvRangeView;
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Binding for fragment_pne_charging with eight required child views. bind either fills all of them
 * or throws, so no field is ever null.
 */
public final class FragmentPneChargingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MMCTextView textView;

  @NonNull
  public final PneChargeCompletionView chargeCompletionView;

  @NonNull
  public final PneEvRangeView evRangeView;

  @NonNull
  public final MMCTextView secondaryTextView;

  @NonNull
  public final MMCIconCenteredButton iconButton;

  @NonNull
  public final MMCIconCenteredButton secondIconButton;

  @NonNull
  public final PneChargingView chargingView;

  private FragmentPneChargingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull MMCTextView textView,
      @NonNull PneChargeCompletionView chargeCompletionView, @NonNull PneEvRangeView evRangeView,
      @NonNull MMCTextView secondaryTextView, @NonNull MMCIconCenteredButton iconButton,
      @NonNull MMCIconCenteredButton secondIconButton, @NonNull PneChargingView chargingView) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.textView = textView;
    this.chargeCompletionView = chargeCompletionView;
    this.evRangeView = evRangeView;
    this.secondaryTextView = secondaryTextView;
    this.iconButton = iconButton;
    this.secondIconButton = secondIconButton;
    this.chargingView = chargingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPneChargingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent. Attaching is done
    // separately below so bind receives that root.
    View root = inflater.inflate(R.layout.fragment_pne_charging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPneChargingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = 2131362019;
      // findChildViewById searches only below rootView. An id placed on the root itself is not
      // found, and a rootView that is not a ViewGroup yields null here, reported as this id.
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131362868;
      MMCTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131363044;
      // The found view is cast to the declared type at assignment. A view with this id but another
      // class throws ClassCastException instead of the missing-view error.
      PneChargeCompletionView chargeCompletionView = ViewBindings.findChildViewById(rootView, id);
      if (chargeCompletionView == null) {
        break missingId;
      }

      id = 2131363045;
      PneEvRangeView evRangeView = ViewBindings.findChildViewById(rootView, id);
      if (evRangeView == null) {
        break missingId;
      }

      id = 2131363112;
      MMCTextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTextView == null) {
        break missingId;
      }

      id = 2131363270;
      MMCIconCenteredButton iconButton = ViewBindings.findChildViewById(rootView, id);
      if (iconButton == null) {
        break missingId;
      }

      id = 2131363380;
      MMCIconCenteredButton secondIconButton = ViewBindings.findChildViewById(rootView, id);
      if (secondIconButton == null) {
        break missingId;
      }

      id = 2131363782;
      PneChargingView chargingView = ViewBindings.findChildViewById(rootView, id);
      if (chargingView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new FragmentPneChargingBinding((ConstraintLayout) rootView, linearLayout, textView,
          chargeCompletionView, evRangeView, secondaryTextView, iconButton, secondIconButton,
          chargingView);
    }
    // The message names the first missing id only. Views later in the order are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
