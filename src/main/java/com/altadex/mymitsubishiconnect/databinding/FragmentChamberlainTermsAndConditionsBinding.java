/*
 * Binds fragment_chamberlain_terms_and_conditions to its root and two descendants, an action
 * button and a text view, through inflate or bind, and fails with a NullPointerException that
 * names the first id not found.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentChamberlainTermsAndConditionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MMCButton actionButton;

  @NonNull
  public final MMCTextView textView;

  /**
   * Private, and called only from bind after both views were found.
   */
  private FragmentChamberlainTermsAndConditionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MMCButton actionButton, @NonNull MMCTextView textView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes false to the inflater so the parent only shapes layout parameters. Attaching then
   * happens here, so a true flag needs a non-null parent.
   */
  @NonNull
  public static FragmentChamberlainTermsAndConditionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chamberlain_terms_and_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChamberlainTermsAndConditionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    // Two lookups in order. If the action button is missing, the text view is never looked up and
    // the message names the button's id.
    missingId: {
      id = R.id.chamberlain_terms_and_conditions_action_button;
      MMCButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.chamberlain_terms_and_conditions_text_view;
      MMCTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Narrows the root to ConstraintLayout. A root of another type throws a ClassCastException
      // here.
      return new FragmentChamberlainTermsAndConditionsBinding((ConstraintLayout) rootView,
          actionButton, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
