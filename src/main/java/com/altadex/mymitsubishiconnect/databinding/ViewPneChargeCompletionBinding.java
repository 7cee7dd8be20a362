/*
 * Binds the PNE charge completion layout to typed fields: start and end icons, a ConstraintLayout
 * container, two labels, a range section and three value texts. inflate inflates the layout
 * detached, attaches it to the parent only when asked, and then delegates to bind. bind resolves
 * the nine children in order and returns a binding whose final fields are all non-null, or throws
 * as soon as one id is absent. Several ids are shared with other bindings, so the same id may be
 * expected to hold a different view type in each layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ViewPneChargeCompletionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconStart;

  @NonNull
  public final ImageView iconEnd;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MMCTextView labelOne;

  @NonNull
  public final MMCTextView labelTwo;

  @NonNull
  public final LinearLayout section;

  @NonNull
  public final MMCTextView valueOne;

  @NonNull
  public final MMCTextView valueTwo;

  @NonNull
  public final MMCTextView valueThree;

  private ViewPneChargeCompletionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconStart, @NonNull ImageView iconEnd,
      @NonNull ConstraintLayout container, @NonNull MMCTextView labelOne,
      @NonNull MMCTextView labelTwo, @NonNull LinearLayout section, @NonNull MMCTextView valueOne,
      @NonNull MMCTextView valueTwo, @NonNull MMCTextView valueThree) {
    this.rootView = rootView;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
    this.container = container;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.section = section;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.valueThree = valueThree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPneChargeCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the layout root as the returned view. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.view_pne_charge_completion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPneChargeCompletionBinding bind(@NonNull View rootView) {
    int id;
    // Because id is updated before each lookup, breaking out of this block leaves it at the first
    // child that was not found.
    missingId: {
      id = R.id.charge_completion_icon_start;
      ImageView iconStart = ViewBindings.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = R.id.charge_completion_icon_end;
      ImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      // The same charge_completion_content id is read as a LinearLayout in the PHEV binding but as
      // a ConstraintLayout here. findChildViewById returns a generic type, so a mismatched view
      // class throws ClassCastException on this assignment, not a null.
      id = R.id.charge_completion_content;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.pne_charge_completion_label_one;
      MMCTextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.pne_charge_completion_label_two;
      MMCTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      // The range section reuses the range_section id, which the PNE EV range binding also looks
      // up.
      id = R.id.range_section;
      LinearLayout section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      // The first value text reuses the value_text_primary id. The second and third values use ids
      // specific to this layout.
      id = R.id.value_text_primary;
      MMCTextView valueOne = ViewBindings.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = R.id.pne_charge_completion_value_two;
      MMCTextView valueTwo = ViewBindings.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = R.id.pne_charge_completion_value_three;
      MMCTextView valueThree = ViewBindings.findChildViewById(rootView, id);
      if (valueThree == null) {
        break missingId;
      }

      // The arguments follow the field order of the constructor. Swapping two MMCTextView
      // arguments would still compile but would bind the wrong views.
      return new ViewPneChargeCompletionBinding((LinearLayout) rootView, iconStart, iconEnd,
          container, labelOne, labelTwo, section, valueOne, valueTwo, valueThree);
    }
    // Reached only through a break. The message names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
