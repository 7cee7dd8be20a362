/*
 * Binds the time-slots layout through the same path: inflate without attaching, then one lookup
 * per required child. bind needs a RecyclerView, an MMCTextView, a plain TextView and an MMCButton
 * under the ConstraintLayout root. Lookups run in a different order from the constructor's
 * parameters, so a missing RecyclerView is reported before any other absent view.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentTimeSlotsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain TextView, unlike textView1, found by time_slots_text_view.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final MMCButton button;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Found by ted_appointment_preview, not by a time_slots id.
   */
  @NonNull
  public final MMCTextView textView1;

  private FragmentTimeSlotsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView, @NonNull MMCButton button, @NonNull RecyclerView recyclerView,
      @NonNull MMCTextView textView1) {
    this.rootView = rootView;
    this.textView = textView;
    this.button = button;
    this.recyclerView = recyclerView;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeSlotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_time_slots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeSlotsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // rv_hours_availability is checked first, then ted_appointment_preview, time_slots_text_view
      // and next_button; if the first and last are both absent, the message names
      // rv_hours_availability.
      id = R.id.rv_hours_availability;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.ted_appointment_preview;
      MMCTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.time_slots_text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.next_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Arguments are reordered to the constructor's textView, button, recyclerView, textView1;
      // the root must be a ConstraintLayout for the cast.
      return new FragmentTimeSlotsBinding((ConstraintLayout) rootView, textView, button,
          recyclerView, textView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
