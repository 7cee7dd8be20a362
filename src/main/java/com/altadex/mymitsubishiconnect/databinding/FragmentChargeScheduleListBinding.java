/*
 * Binds the views of fragment_charge_schedule_list to typed fields. The binding is created by
 * inflate, which builds the layout and calls bind, or by bind on an existing tree. bind finds
 * eleven descendants by id in a fixed order and throws a NullPointerException naming the first id
 * with no match. setBtn is also exposed as actionButton, which the constructor points at the same
 * object.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCButton;

public final class FragmentChargeScheduleListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageButton closeButton;

  /**
   * A ConstraintLayout nested below the root. It is a different view from rootView even though
   * both share a type, and bind finds it by its own id.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MMCButton setBtn;
  /**
   * The same view as setBtn, under the name other screens read.
   */
  public final MMCButton actionButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView tvGearPosition;

  /**
   * Receives eleven views. actionButton has no parameter and is set from setBtn.
   */
  private FragmentChargeScheduleListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull ImageButton closeButton,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView recyclerView,
      @NonNull MMCButton setBtn, @NonNull FrameLayout frameLayout,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
      @NonNull LinearLayout infoLayout, @NonNull TextView tvGearPosition) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.setBtn = setBtn;
    // Reads setBtn from the line above, so this line must stay after it. The alias carries no
    // @NonNull, but it is never null once the binding is built.
    this.actionButton = this.setBtn;
    this.frameLayout = frameLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.infoLayout = infoLayout;
    this.tvGearPosition = tvGearPosition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the parent only supplies layout parameters, then attaches by
   * hand when the flag is true, which needs a non-null parent.
   */
  @NonNull
  public static FragmentChargeScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_charge_schedule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ViewGroup. For any other view, findChildViewById finds nothing, so the
   * first lookup breaks and the header layout id is the one reported.
   */
  @NonNull
  public static FragmentChargeScheduleListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.charge_schedule_list_header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // FragmentChargeScheduleNewBinding uses the same R.id constant for its close button, so
      // renaming this id resource changes both lookups.
      id = R.id.schedule_close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.charge_schedule_list_content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.charge_schedule_list_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // setBtn and frameLayout use the same two ids as saveButton and frameLayout in
      // FragmentChargeScheduleNewBinding.
      id = R.id.schedule_action_button;
      MMCButton setBtn = ViewBindings.findChildViewById(rootView, id);
      if (setBtn == null) {
        break missingId;
      }

      id = R.id.schedule_frame;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.charge_schedule_list_first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.charge_schedule_list_second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.charge_schedule_list_third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.tv_gear_position;
      TextView tvGearPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvGearPosition == null) {
        break missingId;
      }

      // Reached only when all eleven views were found. The cast narrows the root to
      // ConstraintLayout.
      return new FragmentChargeScheduleListBinding((ConstraintLayout) rootView, headerLayout,
          closeButton, contentLayout, recyclerView, setBtn, frameLayout, firstText, secondText,
          thirdText, infoLayout, tvGearPosition);
    }
    // Resolves the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
