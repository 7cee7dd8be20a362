/*
 * Binds the views of fragment_base_climate to typed fields. A caller builds the binding through
 * inflate, which creates the layout and then calls bind, or through bind on an existing tree. bind
 * looks up fourteen descendants by id in a fixed order, stops at the first one missing and turns
 * its id into an exception. Seven of the views can also be reached through a second, unannotated
 * field that the constructor points at the same object. Code that reads either name sees one view,
 * and a change to that view shows under both.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentBaseClimateBinding implements ViewBinding {
  /**
   * The root narrowed to ConstraintLayout, reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MMCIconCenteredButton climateScheduleButton;
  /**
   * The same view as climateScheduleButton, under the name other screens read.
   */
  public final MMCIconCenteredButton iconButton;

  @NonNull
  public final LinearLayout climateScheduleLayout;
  /**
   * The same view as climateScheduleLayout, under the name other screens read.
   */
  public final LinearLayout containerLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Found by id like any other view. The binding only holds the guidelines and sets no position on
   * them.
   */
  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView nextDepartureTimeTv;
  /**
   * The same view as nextDepartureTimeTv, under the name other screens read.
   */
  public final TextView textView;

  @NonNull
  public final ConstraintLayout rlClimate;
  /**
   * The same view as rlClimate, under the name other screens read.
   */
  public final ConstraintLayout secondaryLayout;

  @NonNull
  public final MMCIconCenteredButton startBtn;
  /**
   * The same view as startBtn, under the name other screens read.
   */
  public final MMCIconCenteredButton secondIconButton;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final CommonToolbarView toolbar;

  @NonNull
  public final MMCTextView tvClimate;
  /**
   * The same view as tvClimate, under the name other screens read.
   */
  public final MMCTextView firstText;

  @NonNull
  public final MMCTextView tvDegree;
  /**
   * The same view as tvDegree, under the name other screens read.
   */
  public final MMCTextView secondText;

  @NonNull
  public final MMCTextView thirdText;

  private FragmentBaseClimateBinding(@NonNull ConstraintLayout rootView,
      @NonNull MMCIconCenteredButton climateScheduleButton, @NonNull LinearLayout climateScheduleLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull ImageView imageView, @NonNull TextView nextDepartureTimeTv,
      @NonNull ConstraintLayout rlClimate, @NonNull MMCIconCenteredButton startBtn,
      @NonNull TextView secondTextView, @NonNull CommonToolbarView toolbar,
      @NonNull MMCTextView tvClimate, @NonNull MMCTextView tvDegree,
      @NonNull MMCTextView thirdText) {
    this.rootView = rootView;
    this.climateScheduleButton = climateScheduleButton;
    // The alias reads the field assigned on the line above. Java rejects reading a blank final
    // field before its assignment, so each alias must stay below its primary.
    this.iconButton = this.climateScheduleButton;
    this.climateScheduleLayout = climateScheduleLayout;
    this.containerLayout = this.climateScheduleLayout;
    this.contentLayout = contentLayout;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.imageView = imageView;
    this.nextDepartureTimeTv = nextDepartureTimeTv;
    this.textView = this.nextDepartureTimeTv;
    this.rlClimate = rlClimate;
    this.secondaryLayout = this.rlClimate;
    this.startBtn = startBtn;
    this.secondIconButton = this.startBtn;
    this.secondTextView = secondTextView;
    this.toolbar = toolbar;
    this.tvClimate = tvClimate;
    this.firstText = this.tvClimate;
    this.tvDegree = tvDegree;
    this.secondText = this.tvDegree;
    this.thirdText = thirdText;
  }

  /**
   * Returns the stored root each time, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets false, so the parent only supplies layout parameters. addView attaches the
   * view afterwards only when asked, which needs a non-null parent.
   */
  @NonNull
  public static FragmentBaseClimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_base_climate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root. Only its descendants are searched, never the root itself, so
   * none of the ids below may sit on the root.
   */
  @NonNull
  public static FragmentBaseClimateBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    // id always holds the id of the current lookup, so after a break it names the view that was
    // missing.
    missingId: {
      id = R.id.climate_icon_button;
      MMCIconCenteredButton climateScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (climateScheduleButton == null) {
        break missingId;
      }

      id = R.id.climate_linear_container;
      LinearLayout climateScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (climateScheduleLayout == null) {
        break missingId;
      }

      id = R.id.base_climate_content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.base_climate_start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.base_climate_end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.base_climate_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.climate_text_view;
      TextView nextDepartureTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (nextDepartureTimeTv == null) {
        break missingId;
      }

      id = R.id.base_climate_secondary_layout;
      ConstraintLayout rlClimate = ViewBindings.findChildViewById(rootView, id);
      if (rlClimate == null) {
        break missingId;
      }

      id = R.id.second_icon_button;
      MMCIconCenteredButton startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.climate_second_text_view;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // This lookup uses the plain toolbar id rather than a screen-prefixed one. findChildViewById
      // returns the first match in child order, so if an earlier child already holds this id, a
      // later view with the same id is not reached.
      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.base_climate_first_text;
      MMCTextView tvClimate = ViewBindings.findChildViewById(rootView, id);
      if (tvClimate == null) {
        break missingId;
      }

      id = R.id.base_climate_second_text;
      MMCTextView tvDegree = ViewBindings.findChildViewById(rootView, id);
      if (tvDegree == null) {
        break missingId;
      }

      id = R.id.base_climate_third_text;
      MMCTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Builds the binding only after all fourteen lookups succeeded. The root cast can still
      // throw a ClassCastException if the layout's root is another type.
      return new FragmentBaseClimateBinding((ConstraintLayout) rootView, climateScheduleButton, climateScheduleLayout,
          contentLayout, startGuideline, endGuideline, imageView, nextDepartureTimeTv, rlClimate,
          startBtn, secondTextView, toolbar, tvClimate, tvDegree, thirdText);
    }
    // Reached only through a break. It resolves the failing id to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
