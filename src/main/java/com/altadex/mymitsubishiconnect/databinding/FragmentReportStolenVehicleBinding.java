/*
 * Binds the stolen vehicle report layout, whose root is a LinearLayout rather than the
 * ConstraintLayout used by the sibling bindings. bind resolves, in this order, a button, two
 * MMCRightEditText fields, a NestedScrollView and four MMCTextView labels. It returns the holder
 * only when all eight exist. inflate produces the layout detached from parent, attaches it only on
 * request, and passes it to bind.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCRightEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentReportStolenVehicleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MMCButton button;

  @NonNull
  public final MMCRightEditText editText;

  @NonNull
  public final MMCRightEditText secondEditText;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MMCTextView textView;

  @NonNull
  public final MMCTextView secondTextView;

  @NonNull
  public final MMCTextView thirdTextView;

  @NonNull
  public final MMCTextView fourthTextView;

  /**
   * Private constructor; bind is the only way in, and it passes only non-null views.
   */
  private FragmentReportStolenVehicleBinding(@NonNull LinearLayout rootView,
      @NonNull MMCButton button, @NonNull MMCRightEditText editText,
      @NonNull MMCRightEditText secondEditText, @NonNull NestedScrollView scrollView,
      @NonNull MMCTextView textView, @NonNull MMCTextView secondTextView,
      @NonNull MMCTextView thirdTextView, @NonNull MMCTextView fourthTextView) {
    this.rootView = rootView;
    this.button = button;
    this.editText = editText;
    this.secondEditText = secondEditText;
    this.scrollView = scrollView;
    this.textView = textView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout, so callers get the layout's actual root type without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentReportStolenVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false means inflate returns the inflated root, not parent, and that root is the view bind
    // must search. With a null parent, attachToParent must be false, because addView is called on
    // parent.
    View root = inflater.inflate(R.layout.fragment_report_stolen_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportStolenVehicleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // findChildViewById walks all descendants of the root, so a view nested anywhere below it,
    // including inside the scroll view, can be found, not only direct children of the
    // LinearLayout.
    missingId: {
      id = R.id.report_stolen_vehicle_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.report_stolen_vehicle_edit_text;
      MMCRightEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.report_stolen_vehicle_second_edit_text;
      MMCRightEditText secondEditText = ViewBindings.findChildViewById(rootView, id);
      if (secondEditText == null) {
        break missingId;
      }

      id = R.id.report_stolen_vehicle_scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.report_stolen_vehicle_text_view;
      MMCTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.report_stolen_vehicle_second_text_view;
      MMCTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.report_stolen_vehicle_third_text_view;
      MMCTextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.report_stolen_vehicle_fourth_text_view;
      MMCTextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root. A layout whose root is another type fails here with
      // ClassCastException even when all eight views exist.
      return new FragmentReportStolenVehicleBinding((LinearLayout) rootView, button, editText,
          secondEditText, scrollView, textView, secondTextView, thirdTextView, fourthTextView);
    }
    // The message shows the full resource name. If only the last view is absent, the name ends in
    // id/report_stolen_vehicle_fourth_text_view, because the other seven lookups passed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
