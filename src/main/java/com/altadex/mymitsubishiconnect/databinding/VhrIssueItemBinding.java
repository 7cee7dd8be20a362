/*
 * Gives typed access to the vhr_issue_item row: two RelativeLayout sections, an icon, a divider,
 * and title, description and status texts under a ConstraintLayout root. inflate creates the row
 * and calls bind. bind looks up the children in a fixed order and throws an error naming the first
 * id it cannot find. Field names follow a different scheme from the ids, so bind is where each
 * field is tied to its view.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Typed references into the issue row layout. All seven children are required, and titleText is a
 * plain TextView while the other texts are MMCTextView.
 */
public final class VhrIssueItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout issueActionLayout;

  /**
   * Bound to vhr_issue_item_issue_description.
   */
  @NonNull
  public final MMCTextView messageText;

  @NonNull
  public final View issueDivider;

  @NonNull
  public final ImageView iconImage;

  /**
   * Bound to vhr_issue_item_issue_layout, separate from issueActionLayout.
   */
  @NonNull
  public final RelativeLayout issueContentLayout;

  /**
   * Bound to vhr_issue_item_issue_status.
   */
  @NonNull
  public final MMCTextView valueText;

  /**
   * Bound to vhr_issue_item_issue_title.
   */
  @NonNull
  public final TextView titleText;

  private VhrIssueItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout issueActionLayout, @NonNull MMCTextView messageText,
      @NonNull View issueDivider, @NonNull ImageView iconImage,
      @NonNull RelativeLayout issueContentLayout, @NonNull MMCTextView valueText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.issueActionLayout = issueActionLayout;
    this.messageText = messageText;
    this.issueDivider = issueDivider;
    this.iconImage = iconImage;
    this.issueContentLayout = issueContentLayout;
    this.valueText = valueText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhrIssueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached, so a given parent only supplies layout parameters. With
    // attachToParent true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.vhr_issue_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhrIssueItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id the error names. With both the title and the icon absent,
      // the message names vhr_issue_item_issue_title, since it is checked second and the icon
      // fourth.
      id = R.id.vhr_issue_item_issue_action_layout;
      RelativeLayout issueActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (issueActionLayout == null) {
        break missingId;
      }

      id = R.id.vhr_issue_item_issue_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.vhr_issue_item_issue_divider;
      View issueDivider = ViewBindings.findChildViewById(rootView, id);
      if (issueDivider == null) {
        break missingId;
      }

      id = R.id.vhr_issue_item_issue_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.vhr_issue_item_issue_layout;
      RelativeLayout issueContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (issueContentLayout == null) {
        break missingId;
      }

      id = R.id.vhr_issue_item_issue_description;
      MMCTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.vhr_issue_item_issue_status;
      MMCTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The constructor's argument order differs from the lookup order, so the two must be edited
      // together when a view is added.
      return new VhrIssueItemBinding((ConstraintLayout) rootView, issueActionLayout,
          messageText, issueDivider, iconImage, issueContentLayout, valueText, titleText);
    }
    // getResourceName gives the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
