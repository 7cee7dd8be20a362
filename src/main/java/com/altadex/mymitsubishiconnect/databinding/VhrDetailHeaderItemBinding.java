package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Typed references into the detail header layout. A constructed instance has all eleven fields
 * set, and detailLayout and rootView are the same object.
 */
public final class VhrDetailHeaderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ContentLoadingProgressBar loadingProgressBar;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final MMCTextView titleText;

  @NonNull
  public final MMCTextView unitText;

  @NonNull
  public final MMCTextView valueText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final MMCTextView labelText;

  private VhrDetailHeaderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout actionLayout, @NonNull ConstraintLayout detailLayout,
      @NonNull LinearLayout headerLayout, @NonNull ContentLoadingProgressBar loadingProgressBar,
      @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull MMCTextView titleText,
      @NonNull MMCTextView unitText, @NonNull MMCTextView valueText, @NonNull RecyclerView itemList,
      @NonNull MMCTextView labelText) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.detailLayout = detailLayout;
    this.headerLayout = headerLayout;
    this.loadingProgressBar = loadingProgressBar;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.unitText = unitText;
    this.valueText = valueText;
    this.itemList = itemList;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Parent supplies layout params during inflation, but attaching is done separately. A null
   * parent with attachToParent true is not handled here.
   */
  @NonNull
  public static VhrDetailHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558888, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhrDetailHeaderItemBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the failure message below names the view that
    // broke out of the block.
    int id;
    // Lookup order follows ascending id, not field order. Moving a lookup changes which view is
    // reported when several are missing.
    missingId: {
      id = 2131362721;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131363072;
      ContentLoadingProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      // detailLayout is the root itself rather than a looked-up child, so it can never be the
      // missing view.
      ConstraintLayout detailLayout = (ConstraintLayout) rootView;

      id = 2131363574;
      MMCTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363585;
      MMCTextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = 2131363592;
      MMCTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131363737;
      MMCTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131363789;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131363790;
      RelativeLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = 2131363792;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131363796;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The root is cast again here. A layout whose root is not a ConstraintLayout fails with
      // ClassCastException at the detailLayout cast first.
      return new VhrDetailHeaderItemBinding((ConstraintLayout) rootView, actionLayout,
          detailLayout, headerLayout, loadingProgressBar, primaryButton, secondaryButton, titleText,
          unitText, valueText, itemList, labelText);
    }
    // Only reached through a break. id still holds the failed lookup's value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
