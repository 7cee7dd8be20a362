/*
 * Binds the upcoming-appointment layout to typed references. inflate expands
 * R.layout.fragment_upcomming_appointment without attaching it, optionally adds it to a parent,
 * and calls bind. bind looks up seventeen required views: three buttons, ten text views, a
 * Guideline, a FrameLayout, a ScrollView and a plain View. It passes them to the private
 * constructor in lookup order. The first lookup that returns null ends bind with a
 * NullPointerException naming that id, and getRoot returns the ConstraintLayout root.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentUpcommingAppointmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by buttonCallNow, while button2 uses upcomming_appointment_button2.
   */
  @NonNull
  public final MMCButton button1;

  @NonNull
  public final MMCButton button2;

  /**
   * Found by next_button, the same id FragmentTimeSlotsBinding uses; each bind searches only under
   * its own root, so the two bindings stay apart.
   */
  @NonNull
  public final MMCButton button3;

  /**
   * A ConstraintLayout Guideline that positions other views; it must still be present or bind
   * fails.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Found by the app's R.id.content id rather than an upcomming_appointment one.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MMCTextView textView1;

  @NonNull
  public final MMCTextView textView10;

  @NonNull
  public final MMCTextView textView2;

  @NonNull
  public final MMCTextView textView3;

  @NonNull
  public final MMCTextView textView4;

  @NonNull
  public final MMCTextView textView5;

  @NonNull
  public final MMCTextView textView6;

  @NonNull
  public final MMCTextView textView7;

  @NonNull
  public final MMCTextView textView8;

  @NonNull
  public final MMCTextView textView9;

  /**
   * Typed only as View and found by upcomming_appointment_view1.
   */
  @NonNull
  public final View view1;

  /**
   * Parameters follow bind's lookup order, with textView9 and textView10 last; the assignments
   * below use another order, but each field gets its same-named argument.
   */
  private FragmentUpcommingAppointmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MMCButton button1, @NonNull MMCTextView textView1, @NonNull MMCTextView textView2,
      @NonNull MMCTextView textView3, @NonNull MMCTextView textView4, @NonNull MMCButton button2,
      @NonNull Guideline guideline, @NonNull FrameLayout frameLayout,
      @NonNull MMCButton button3, @NonNull ScrollView scrollView, @NonNull MMCTextView textView5,
      @NonNull MMCTextView textView6, @NonNull MMCTextView textView7, @NonNull MMCTextView textView8,
      @NonNull View view1, @NonNull MMCTextView textView9, @NonNull MMCTextView textView10) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.guideline = guideline;
    this.frameLayout = frameLayout;
    this.scrollView = scrollView;
    this.textView1 = textView1;
    this.textView10 = textView10;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.view1 = view1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpcommingAppointmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root, which bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_upcomming_appointment, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpcommingAppointmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Order decides the reported id: if both buttonCallNow and upcomming_appointment_text_view10
      // are missing, the error names buttonCallNow.
      id = R.id.buttonCallNow;
      MMCButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view1;
      MMCTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view2;
      MMCTextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view3;
      MMCTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view4;
      MMCTextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_button2;
      MMCButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // Searched only beneath rootView, so this resolves to the FrameLayout inside this layout.
      id = R.id.content;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.next_button;
      MMCButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view5;
      MMCTextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view6;
      MMCTextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view7;
      MMCTextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view8;
      MMCTextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view9;
      MMCTextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.upcomming_appointment_text_view10;
      MMCTextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root cast throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new FragmentUpcommingAppointmentBinding((ConstraintLayout) rootView, button1, textView1,
          textView2, textView3, textView4, button2, guideline, frameLayout, button3, scrollView,
          textView5, textView6, textView7, textView8, view1, textView9, textView10);
    }
    // id is left at the failing lookup; for example, a missing scroll view gives a message ending
    // in :id/upcomming_appointment_scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
