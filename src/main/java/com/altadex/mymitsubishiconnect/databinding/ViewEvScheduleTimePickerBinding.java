/*
 * Binds the EV schedule time picker layout to typed fields: a first section with two labels, a
 * frame that holds the picker, a third label, a title and a footer section. inflate creates the
 * layout detached, adds it to the parent when asked, and then hands it to bind. bind resolves each
 * child by id in order and either builds the binding or throws, naming the first id it could not
 * find. The root LinearLayout is stored twice, as rootView and as secondSection, so both fields
 * refer to the same view.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ViewEvScheduleTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout firstSection;

  @NonNull
  public final MMCTextView amTv;

  @NonNull
  public final MMCTextView pmTv;

  /**
   * Refers to the same object as rootView. bind assigns the root here instead of looking up a
   * child, so changing one field's view changes the other.
   */
  @NonNull
  public final LinearLayout secondSection;

  @NonNull
  public final FrameLayout timerPickerContainer;

  @NonNull
  public final MMCTextView timerTv;

  @NonNull
  public final MMCTextView title;

  @NonNull
  public final LinearLayout footerSection;

  private ViewEvScheduleTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout firstSection, @NonNull MMCTextView amTv,
      @NonNull MMCTextView pmTv, @NonNull LinearLayout secondSection,
      @NonNull FrameLayout timerPickerContainer, @NonNull MMCTextView timerTv, @NonNull MMCTextView title,
      @NonNull LinearLayout footerSection) {
    this.rootView = rootView;
    this.firstSection = firstSection;
    this.amTv = amTv;
    this.pmTv = pmTv;
    this.secondSection = secondSection;
    this.timerPickerContainer = timerPickerContainer;
    this.timerTv = timerTv;
    this.title = title;
    this.footerSection = footerSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEvScheduleTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is fully qualified because the imported R in this file is the androidx.media
    // one, not the app's own R.
    View root = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.view_ev_schedule_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEvScheduleTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out of this block leaves it holding the id of
    // the first missing child for the message below.
    missingId: {
      id = com.altadex.mymitsubishiconnect.R.id.ev_schedule_time_picker_first_section;
      LinearLayout firstSection = ViewBindings.findChildViewById(rootView, id);
      if (firstSection == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.ev_schedule_time_picker_first_label;
      MMCTextView amTv = ViewBindings.findChildViewById(rootView, id);
      if (amTv == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.ev_schedule_time_picker_second_label;
      MMCTextView pmTv = ViewBindings.findChildViewById(rootView, id);
      if (pmTv == null) {
        break missingId;
      }

      // The root layout itself serves as this section.
      LinearLayout secondSection = (LinearLayout) rootView;

      id = com.altadex.mymitsubishiconnect.R.id.ev_schedule_time_picker_frame;
      FrameLayout timerPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerPickerContainer == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.ev_schedule_time_picker_third_label;
      MMCTextView timerTv = ViewBindings.findChildViewById(rootView, id);
      if (timerTv == null) {
        break missingId;
      }

      // Unlike the fully qualified app ids around it, this id is taken from the imported
      // androidx.media R class. The inflated layout must carry a view with exactly that id, or
      // binding stops here.
      id = R.id.title;
      MMCTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = com.altadex.mymitsubishiconnect.R.id.ev_schedule_time_picker_footer_section;
      LinearLayout footerSection = ViewBindings.findChildViewById(rootView, id);
      if (footerSection == null) {
        break missingId;
      }

      // Casting the root to LinearLayout was already done for secondSection, so a root of another
      // type has thrown ClassCastException before this point.
      return new ViewEvScheduleTimePickerBinding((LinearLayout) rootView, firstSection, amTv,
          pmTv, secondSection, timerPickerContainer, timerTv, title, footerSection);
    }
    // Reached only through a break. The exception message carries the resource name of the first
    // id that did not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
