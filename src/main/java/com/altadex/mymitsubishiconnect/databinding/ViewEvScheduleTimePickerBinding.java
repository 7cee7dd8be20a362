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

/**
 * Binding for a single inflated layout. Once bind returns, every child field is non-null;
 * otherwise bind throws.
 */
public final class ViewEvScheduleTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout firstSection;

  @NonNull
  public final MMCTextView firstLabel;

  @NonNull
  public final MMCTextView secondLabel;

  @NonNull
  public final LinearLayout secondSection;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final MMCTextView thirdLabel;

  @NonNull
  public final MMCTextView fourthLabel;

  @NonNull
  public final LinearLayout footerSection;

  private ViewEvScheduleTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout firstSection, @NonNull MMCTextView firstLabel,
      @NonNull MMCTextView secondLabel, @NonNull LinearLayout secondSection,
      @NonNull FrameLayout frame, @NonNull MMCTextView thirdLabel, @NonNull MMCTextView fourthLabel,
      @NonNull LinearLayout footerSection) {
    this.rootView = rootView;
    this.firstSection = firstSection;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.secondSection = secondSection;
    this.frame = frame;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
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
    // Inflates without attaching so the parent only supplies layout params. The parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(2131558907, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEvScheduleTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves its ID in id and breaks out, so the exception names the first
    // missing view in lookup order.
    missingId: {
      id = 2131361936;
      LinearLayout firstSection = ViewBindings.findChildViewById(rootView, id);
      if (firstSection == null) {
        break missingId;
      }

      id = 2131361937;
      MMCTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = 2131363043;
      MMCTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // The root layout itself serves as this section.
      LinearLayout secondSection = (LinearLayout) rootView;

      // id is not updated for the root section above because taking the root cannot fail.
      // secondSection and rootView are the same object.
      id = 2131363506;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = 2131363507;
      MMCTextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // This ID comes from the androidx.media R class, not a literal. The layout's view must carry
      // that same id name for the lookup to succeed.
      id = R.id.title;
      MMCTextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = 2131363821;
      LinearLayout footerSection = ViewBindings.findChildViewById(rootView, id);
      if (footerSection == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all lookups
      // succeed.
      return new ViewEvScheduleTimePickerBinding((LinearLayout) rootView, firstSection, firstLabel,
          secondLabel, secondSection, frame, thirdLabel, fourthLabel, footerSection);
    }
    // The message names the first missing view. An id unknown to the resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
