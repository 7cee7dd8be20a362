/*
 * Binds the adapter_bar_interval layout. inflate builds the view tree and passes it to bind. bind
 * looks up the card and text children by id and wraps them, together with the root itself, in one
 * immutable holder. If a required child is absent, binding ends in a NullPointerException that
 * names its resource.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;

public final class AdapterBarIntervalBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayoutCompat linearLayout;

  @NonNull
  public final TextView textView;

  private AdapterBarIntervalBinding(@NonNull LinearLayoutCompat rootView, @NonNull CardView cardView,
      @NonNull LinearLayoutCompat linearLayout, @NonNull TextView textView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.linearLayout = linearLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBarIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params. The root is
    // then added by hand, so a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_bar_interval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBarIntervalBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root doubles as linearLayout, so this field and getRoot return the same view. A root
      // of any other type throws ClassCastException here, but only after the card lookup succeeds.
      LinearLayoutCompat linearLayout = (LinearLayoutCompat) rootView;

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new AdapterBarIntervalBinding((LinearLayoutCompat) rootView, cardView, linearLayout,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
