/*
 * Binds the nine required child views of fragment_ev_climate under a ConstraintLayout root into
 * final fields and exposes the climate view under two names. inflate produces the tree and bind
 * resolves ids in a fixed order, throwing on the first one it cannot find. Several ids here, such
 * as climate_icon_button, ev_climate_view and toolbar, also appear in
 * FragmentDgMy25ClimateBinding; each binding resolves them only inside its own root.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvClimateView;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentEvClimateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MMCIconCenteredButton iconButton;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final EvClimateView climateView;
  /**
   * The same view as climateView, under the name other screens read.
   */
  public final EvClimateView evClimateView;

  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final MMCIconCenteredButton secondIconButton;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final CommonToolbarView toolbar;

  @NonNull
  public final MMCTextView messageText;

  /**
   * Private, so callers must go through bind or inflate, which find every view before
   * construction.
   */
  private FragmentEvClimateBinding(@NonNull ConstraintLayout rootView,
      @NonNull MMCIconCenteredButton iconButton, @NonNull LinearLayout linearContainer,
      @NonNull EvClimateView climateView, @NonNull LinearLayout containerView,
      @NonNull TextView textView, @NonNull MMCIconCenteredButton secondIconButton,
      @NonNull TextView secondTextView, @NonNull CommonToolbarView toolbar,
      @NonNull MMCTextView messageText) {
    this.rootView = rootView;
    this.iconButton = iconButton;
    this.linearContainer = linearContainer;
    this.climateView = climateView;
    // Reads the final field assigned just above, so this line must stay after the climateView
    // assignment.
    this.evClimateView = this.climateView;
    this.containerView = containerView;
    this.textView = textView;
    this.secondIconButton = secondIconButton;
    this.secondTextView = secondTextView;
    this.toolbar = toolbar;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so that parent only supplies layout params; when attachToParent is
   * true, parent must be non-null for the addView call.
   */
  @NonNull
  public static FragmentEvClimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ev_climate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvClimateBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after a break, the throw can report the id that
    // failed.
    int id;
    missingId: {
      id = R.id.climate_icon_button;
      MMCIconCenteredButton iconButton = ViewBindings.findChildViewById(rootView, id);
      if (iconButton == null) {
        break missingId;
      }

      id = R.id.climate_linear_container;
      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      // One lookup fills both climateView and evClimateView, so a missing ev_climate_view fails
      // bind for both names.
      id = R.id.ev_climate_view;
      EvClimateView climateView = ViewBindings.findChildViewById(rootView, id);
      if (climateView == null) {
        break missingId;
      }

      // Here the id must resolve to a LinearLayout; in FragmentDgMy25ClimateBinding the same id is
      // read as a RelativeLayout, and each layout must match its own binding's type.
      id = R.id.climate_second_container;
      LinearLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.climate_text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.second_icon_button;
      MMCIconCenteredButton secondIconButton = ViewBindings.findChildViewById(rootView, id);
      if (secondIconButton == null) {
        break missingId;
      }

      id = R.id.climate_second_text_view;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.ev_climate_message_text;
      MMCTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Runs only once all nine lookups have succeeded. The cast fails unless the layout's
      // top-level element is a ConstraintLayout.
      return new FragmentEvClimateBinding((ConstraintLayout) rootView, iconButton, linearContainer,
          climateView, containerView, textView, secondIconButton, secondTextView, toolbar,
          messageText);
    }
    // Example: if only ev_climate_message_text is missing, the first eight lookups pass and the
    // message names that id in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
