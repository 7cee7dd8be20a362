/*
 * Binds the vhr_detail_header_item layout: a ConstraintLayout holding a header row, a loading
 * progress bar, four text fields, two buttons, an action layout and a RecyclerView list. inflate
 * creates the tree and passes it to bind. bind resolves ten children in a fixed order and throws
 * an error naming the first id it cannot find. Several field names differ from the ids they are
 * bound to, so the bind method, not the name, tells which view a field refers to.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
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

public final class VhrDetailHeaderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout vhrDetailHeaderItemActionLayout;

  /**
   * Not a child: bind assigns the root itself here, so this is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ContentLoadingProgressBar vhrDetailHeaderItemProgressBar;

  /**
   * Bound to vhr_detail_header_item_primary_button; vhrDetailHeaderItemRightButton holds the
   * secondary button.
   */
  @NonNull
  public final Button vhrDetailHeaderItemFRButton;

  @NonNull
  public final Button vhrDetailHeaderItemRightButton;

  @NonNull
  public final MMCTextView tvContentTitle;

  /**
   * Bound to vhr_detail_header_item_unit_text, not to a view named for empty content.
   */
  @NonNull
  public final MMCTextView tvEmptyContentTitle;

  /**
   * Bound to vhr_detail_header_item_value_text.
   */
  @NonNull
  public final MMCTextView vhrDetailHeaderItemUnitText;

  @NonNull
  public final RecyclerView itemList;

  /**
   * Bound to vhr_detail_header_item_label_text.
   */
  @NonNull
  public final MMCTextView vhrDetailHeaderItemActionText;

  private VhrDetailHeaderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout vhrDetailHeaderItemActionLayout, @NonNull ConstraintLayout detailLayout,
      @NonNull LinearLayout headerLayout, @NonNull ContentLoadingProgressBar vhrDetailHeaderItemProgressBar,
      @NonNull Button vhrDetailHeaderItemFRButton, @NonNull Button vhrDetailHeaderItemRightButton, @NonNull MMCTextView tvContentTitle,
      @NonNull MMCTextView tvEmptyContentTitle, @NonNull MMCTextView vhrDetailHeaderItemUnitText, @NonNull RecyclerView itemList,
      @NonNull MMCTextView vhrDetailHeaderItemActionText) {
    this.rootView = rootView;
    this.vhrDetailHeaderItemActionLayout = vhrDetailHeaderItemActionLayout;
    this.detailLayout = detailLayout;
    this.headerLayout = headerLayout;
    this.vhrDetailHeaderItemProgressBar = vhrDetailHeaderItemProgressBar;
    this.vhrDetailHeaderItemFRButton = vhrDetailHeaderItemFRButton;
    this.vhrDetailHeaderItemRightButton = vhrDetailHeaderItemRightButton;
    this.tvContentTitle = tvContentTitle;
    this.tvEmptyContentTitle = tvEmptyContentTitle;
    this.vhrDetailHeaderItemUnitText = vhrDetailHeaderItemUnitText;
    this.itemList = itemList;
    this.vhrDetailHeaderItemActionText = vhrDetailHeaderItemActionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhrDetailHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here. The addView below does the attach, so
    // calling with attachToParent true and a null parent fails there.
    View root = inflater.inflate(R.layout.vhr_detail_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhrDetailHeaderItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.vhr_detail_header_item_header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // Uses the unprefixed progressBar id, which the mileage tracker layout also uses.
      // findChildViewById searches only below this root, so a view with that id elsewhere is not
      // picked up.
      id = R.id.progressBar;
      ContentLoadingProgressBar vhrDetailHeaderItemProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (vhrDetailHeaderItemProgressBar == null) {
        break missingId;
      }

      // findChildViewById never matches the root itself, so detailLayout takes the root by cast.
      // This cast runs before the remaining lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException even when a later child is missing.
      ConstraintLayout detailLayout = (ConstraintLayout) rootView;

      id = R.id.vhr_detail_header_item_title_text;
      MMCTextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      id = R.id.vhr_detail_header_item_unit_text;
      MMCTextView tvEmptyContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyContentTitle == null) {
        break missingId;
      }

      id = R.id.vhr_detail_header_item_value_text;
      MMCTextView vhrDetailHeaderItemUnitText = ViewBindings.findChildViewById(rootView, id);
      if (vhrDetailHeaderItemUnitText == null) {
        break missingId;
      }

      id = R.id.vhr_detail_header_item_label_text;
      MMCTextView vhrDetailHeaderItemActionText = ViewBindings.findChildViewById(rootView, id);
      if (vhrDetailHeaderItemActionText == null) {
        break missingId;
      }

      id = R.id.vhr_detail_header_item_primary_button;
      Button vhrDetailHeaderItemFRButton = ViewBindings.findChildViewById(rootView, id);
      if (vhrDetailHeaderItemFRButton == null) {
        break missingId;
      }

      id = R.id.vhr_detail_header_item_action_layout;
      RelativeLayout vhrDetailHeaderItemActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (vhrDetailHeaderItemActionLayout == null) {
        break missingId;
      }

      id = R.id.vhr_detail_header_item_secondary_button;
      Button vhrDetailHeaderItemRightButton = ViewBindings.findChildViewById(rootView, id);
      if (vhrDetailHeaderItemRightButton == null) {
        break missingId;
      }

      id = R.id.vhr_detail_header_item_item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The constructor's parameter order differs from the lookup order, so adding a view means
      // editing both this call and the constructor signature in step.
      return new VhrDetailHeaderItemBinding((ConstraintLayout) rootView, vhrDetailHeaderItemActionLayout,
          detailLayout, headerLayout, vhrDetailHeaderItemProgressBar, vhrDetailHeaderItemFRButton, vhrDetailHeaderItemRightButton, tvContentTitle,
          tvEmptyContentTitle, vhrDetailHeaderItemUnitText, itemList, vhrDetailHeaderItemActionText);
    }
    // getResourceName gives the full package:type/entry name, so the message shows which resource
    // id was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
