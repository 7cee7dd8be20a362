/*
 * Binds the tree inflated from R.layout.ev_day_selector_view to seven MMCTextView fields,
 * dayLabel1 to dayLabel7, under a FrameLayout root. inflate builds the tree and passes its root to
 * bind, which resolves every label by ID in order and only then constructs the binding, so a
 * returned instance always holds all seven non-null views. If any label is absent, bind throws a
 * NullPointerException whose message carries the resource name of the first missing ID. The fields
 * are final, so a binding stays tied to the one tree it was built from.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class EvDaySelectorViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MMCTextView dayLabel1;

  @NonNull
  public final MMCTextView dayLabel2;

  @NonNull
  public final MMCTextView dayLabel3;

  @NonNull
  public final MMCTextView dayLabel4;

  @NonNull
  public final MMCTextView dayLabel5;

  @NonNull
  public final MMCTextView dayLabel6;

  @NonNull
  public final MMCTextView dayLabel7;

  /**
   * Private so instances come only from bind, which guarantees each argument was found in the same
   * root tree.
   */
  private EvDaySelectorViewBinding(@NonNull FrameLayout rootView, @NonNull MMCTextView dayLabel1,
      @NonNull MMCTextView dayLabel2, @NonNull MMCTextView dayLabel3,
      @NonNull MMCTextView dayLabel4, @NonNull MMCTextView dayLabel5,
      @NonNull MMCTextView dayLabel6, @NonNull MMCTextView dayLabel7) {
    this.rootView = rootView;
    this.dayLabel1 = dayLabel1;
    this.dayLabel2 = dayLabel2;
    this.dayLabel3 = dayLabel3;
    this.dayLabel4 = dayLabel4;
    this.dayLabel5 = dayLabel5;
    this.dayLabel6 = dayLabel6;
    this.dayLabel7 = dayLabel7;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvDaySelectorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, so the root is attached,
    // if at all, by the explicit addView below and bind always receives the inflated root rather
    // than the parent.
    View root = inflater.inflate(R.layout.ev_day_selector_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EvDaySelectorViewBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // path with id set to the failed lookup.
    missingId: {
      id = R.id.dayLabel_1;
      MMCTextView dayLabel_1 = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel_1 == null) {
        break missingId;
      }

      id = R.id.dayLabel_2;
      MMCTextView dayLabel_2 = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel_2 == null) {
        break missingId;
      }

      id = R.id.dayLabel_3;
      MMCTextView dayLabel_3 = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel_3 == null) {
        break missingId;
      }

      id = R.id.dayLabel_4;
      MMCTextView dayLabel_4 = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel_4 == null) {
        break missingId;
      }

      id = R.id.dayLabel_5;
      MMCTextView dayLabel_5 = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel_5 == null) {
        break missingId;
      }

      id = R.id.dayLabel_6;
      MMCTextView dayLabel_6 = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel_6 == null) {
        break missingId;
      }

      id = R.id.dayLabel_7;
      MMCTextView dayLabel_7 = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel_7 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a different root type fails here
      // with ClassCastException even though every label was found.
      return new EvDaySelectorViewBinding((FrameLayout) rootView, dayLabel_1, dayLabel_2, dayLabel_3,
          dayLabel_4, dayLabel_5, dayLabel_6, dayLabel_7);
    }
    // getResourceName converts the int ID to its resource name so the exception message identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
