/*
 * Turns the inflated schedule_setting_layout tree into typed references to its OK button, check
 * box, seek bar, toolbar, two images, two linear layouts and six text views. inflate builds the
 * tree and hands it to bind. bind looks up each child by id in a fixed order and stops at the
 * first one it cannot find, throwing with that view's resource name. Only when all fourteen are
 * found does bind construct the binding, so every public field is non-null afterwards and callers
 * need no null checks.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCCheckBox;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ScheduleSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the view found under the id schedule_setting_layout_button.
   */
  @NonNull
  public final MMCButton btnOk;

  @NonNull
  public final MMCCheckBox checkBox;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  /**
   * Holds the view with id schedule_setting_layout_layout1; unlike layout2, the field name does
   * not follow its id.
   */
  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final CommonToolbarView toolbar;

  @NonNull
  public final MMCTextView textView1;

  @NonNull
  public final MMCTextView textView2;

  @NonNull
  public final MMCTextView textView3;

  @NonNull
  public final MMCTextView textView4;

  /**
   * Holds the view with id schedule_third_label, whereas textView1 to textView4 come from numbered
   * schedule_setting_layout_text_view ids.
   */
  @NonNull
  public final MMCTextView textView5;

  /**
   * Holds the view with id score_label, a name unrelated to the field's numbering.
   */
  @NonNull
  public final MMCTextView textView6;

  /**
   * Private; instances come only from bind, after all fourteen lookups have returned non-null.
   */
  private ScheduleSettingLayoutBinding(@NonNull RelativeLayout rootView, @NonNull MMCButton btnOk,
      @NonNull MMCCheckBox checkBox, @NonNull ImageView imageView1, @NonNull ImageView imageView2,
      @NonNull LinearLayout llContent, @NonNull LinearLayout layout2, @NonNull SeekBar seekBar,
      @NonNull CommonToolbarView toolbar, @NonNull MMCTextView textView1,
      @NonNull MMCTextView textView2, @NonNull MMCTextView textView3, @NonNull MMCTextView textView4,
      @NonNull MMCTextView textView5, @NonNull MMCTextView textView6) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.checkBox = checkBox;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.llContent = llContent;
    this.layout2 = layout2;
    this.seekBar = seekBar;
    this.toolbar = toolbar;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }

  /**
   * When attachToParent is true the view is added to parent, so parent must then be non-null or
   * addView throws a NullPointerException.
   */
  @NonNull
  public static ScheduleSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root, not parent, which is what
    // bind must receive; attaching happens afterwards by hand.
    View root = inflater.inflate(R.layout.schedule_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in declaration order and only the first failure is reported: for a tree
   * lacking both seekBar and toolbar, the search stops at seekBar, so the message names seekBar
   * alone.
   */
  @NonNull
  public static ScheduleSettingLayoutBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id of the view that was not found.
    int id;
    // A break exits this block with id still set to the view just searched for, skipping the
    // return so control reaches the throw below.
    missingId: {
      id = R.id.schedule_setting_layout_button;
      MMCButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.checkBox;
      MMCCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.schedule_setting_layout_layout1;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.schedule_setting_layout_layout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.schedule_setting_layout_text_view1;
      MMCTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.schedule_setting_layout_text_view2;
      MMCTextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.schedule_setting_layout_text_view3;
      MMCTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.schedule_setting_layout_text_view4;
      MMCTextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.schedule_third_label;
      MMCTextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.score_label;
      MMCTextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; a different root type makes this cast throw
      // ClassCastException even though every child was found.
      return new ScheduleSettingLayoutBinding((RelativeLayout) rootView, btnOk, checkBox,
          imageView1, imageView2, llContent, layout2, seekBar, toolbar, textView1, textView2,
          textView3, textView4, textView5, textView6);
    }
    // Resolves the failing numeric id to its resource name so the exception text identifies which
    // required view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
