/*
 * Binds the views of the fragment_add_waypoints layout to typed fields, so callers can reach them
 * without repeated lookups. A caller can let inflate build the layout from the resource, or can
 * hand an already built tree to bind. inflate ends by calling bind, so both paths run the same
 * lookups. bind finds twenty descendants by id, one at a time, and passes them with the root to
 * the private constructor, which only stores them. The first id with no matching view stops the
 * lookups and turns into an exception, so a binding object exists only when every view was found.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentAddWaypointsBinding implements ViewBinding {
  /**
   * The root that bind received, narrowed to CoordinatorLayout. It is private, so callers reach it
   * only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each field is filled from one id in bind, and the field names do not match the ids. The id for
   * a field is the one assigned just before its lookup, for example btnClose comes from
   * add_waypoints_image_button.
   */
  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final MMCButton calenderCreateRouteBtn;

  @NonNull
  public final MMCButton calenderUpdateRouteBtn;

  @NonNull
  public final MMCButton deleteRouteBtn;

  @NonNull
  public final MMCButton fourthButton;

  @NonNull
  public final ImageView imgDepartureTimeRight;

  @NonNull
  public final ImageView imgTemperatureRight;

  @NonNull
  public final LinearLayout lnBottomMenuAction;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RelativeLayout rlllD;

  @NonNull
  public final RelativeLayout rlllE;

  @NonNull
  public final NestedScrollView nestedBottomSheet;

  @NonNull
  public final RecyclerView rvWaypointList;

  @NonNull
  public final RelativeLayout mapAddWaypointContainer;

  @NonNull
  public final AppCompatSpinner spinner;

  @NonNull
  public final MMCTextView tvDepartureTime;

  @NonNull
  public final MMCTextView createTitleTv;

  @NonNull
  public final MMCTextView tvTemperatureSettings;

  @NonNull
  public final MMCTextView tvTotalDistance;

  @NonNull
  public final MMCTextView tvVehicleLocation;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null. The constructor stores each argument unchanged and adds no checks of its own.
   */
  private FragmentAddWaypointsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnClose, @NonNull MMCButton calenderCreateRouteBtn,
      @NonNull MMCButton calenderUpdateRouteBtn, @NonNull MMCButton deleteRouteBtn,
      @NonNull MMCButton fourthButton, @NonNull ImageView imgDepartureTimeRight,
      @NonNull ImageView imgTemperatureRight, @NonNull LinearLayout lnBottomMenuAction,
      @NonNull LinearLayout bottomLayout, @NonNull RelativeLayout rlllD,
      @NonNull RelativeLayout rlllE, @NonNull NestedScrollView nestedBottomSheet,
      @NonNull RecyclerView rvWaypointList, @NonNull RelativeLayout mapAddWaypointContainer,
      @NonNull AppCompatSpinner spinner, @NonNull MMCTextView tvDepartureTime,
      @NonNull MMCTextView createTitleTv, @NonNull MMCTextView tvTemperatureSettings,
      @NonNull MMCTextView tvTotalDistance, @NonNull MMCTextView tvVehicleLocation) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.calenderCreateRouteBtn = calenderCreateRouteBtn;
    this.calenderUpdateRouteBtn = calenderUpdateRouteBtn;
    this.deleteRouteBtn = deleteRouteBtn;
    this.fourthButton = fourthButton;
    this.imgDepartureTimeRight = imgDepartureTimeRight;
    this.imgTemperatureRight = imgTemperatureRight;
    this.lnBottomMenuAction = lnBottomMenuAction;
    this.bottomLayout = bottomLayout;
    this.rlllD = rlllD;
    this.rlllE = rlllE;
    this.nestedBottomSheet = nestedBottomSheet;
    this.rvWaypointList = rvWaypointList;
    this.mapAddWaypointContainer = mapAddWaypointContainer;
    this.spinner = spinner;
    this.tvDepartureTime = tvDepartureTime;
    this.createTitleTv = createTitleTv;
    this.tvTemperatureSettings = tvTemperatureSettings;
    this.tvTotalDistance = tvTotalDistance;
    this.tvVehicleLocation = tvVehicleLocation;
  }

  /**
   * Returns the same root object on every call, narrowed to CoordinatorLayout, which the
   * ViewBinding interface allows as a covariant return type.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach forced to false, so the parent only supplies layout parameters, and then
   * attaches by hand if asked. A true flag therefore needs a non-null parent, because addView is
   * called on it.
   */
  @NonNull
  public static FragmentAddWaypointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_waypoints, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the new root in both cases, so an attached and a detached
    // inflation give the same fields.
    return bind(root);
  }

  /**
   * Accepts a view tree whose root is a CoordinatorLayout. A root of another type ends in a
   * ClassCastException at the constructor call, and only after all lookups have succeeded.
   */
  @NonNull
  public static FragmentAddWaypointsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    // Each step sets id before its lookup, so when a break leaves this block, id still holds the
    // id that was not found. Steps run in field order, so only the first missing view is reported.
    missingId: {
      id = R.id.add_waypoints_image_button;
      // findChildViewById searches the root's descendants, not the root itself, and the result is
      // cast to the declared type. A view of another type under this id therefore fails with a
      // ClassCastException rather than a break.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.add_waypoints_first_button;
      MMCButton calenderCreateRouteBtn = ViewBindings.findChildViewById(rootView, id);
      if (calenderCreateRouteBtn == null) {
        break missingId;
      }

      id = R.id.add_waypoints_second_button;
      MMCButton calenderUpdateRouteBtn = ViewBindings.findChildViewById(rootView, id);
      if (calenderUpdateRouteBtn == null) {
        break missingId;
      }

      id = R.id.add_waypoints_third_button;
      MMCButton deleteRouteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteRouteBtn == null) {
        break missingId;
      }

      id = R.id.add_waypoints_fourth_button;
      MMCButton fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.add_waypoints_first_image;
      ImageView imgDepartureTimeRight = ViewBindings.findChildViewById(rootView, id);
      if (imgDepartureTimeRight == null) {
        break missingId;
      }

      id = R.id.add_waypoints_second_image;
      ImageView imgTemperatureRight = ViewBindings.findChildViewById(rootView, id);
      if (imgTemperatureRight == null) {
        break missingId;
      }

      id = R.id.add_waypoints_top_layout;
      LinearLayout lnBottomMenuAction = ViewBindings.findChildViewById(rootView, id);
      if (lnBottomMenuAction == null) {
        break missingId;
      }

      id = R.id.add_waypoints_bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.add_waypoints_left_layout;
      RelativeLayout rlllD = ViewBindings.findChildViewById(rootView, id);
      if (rlllD == null) {
        break missingId;
      }

      id = R.id.add_waypoints_right_layout;
      RelativeLayout rlllE = ViewBindings.findChildViewById(rootView, id);
      if (rlllE == null) {
        break missingId;
      }

      id = R.id.add_waypoints_scroll_view;
      NestedScrollView nestedBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (nestedBottomSheet == null) {
        break missingId;
      }

      id = R.id.add_waypoints_recycler_view;
      RecyclerView rvWaypointList = ViewBindings.findChildViewById(rootView, id);
      if (rvWaypointList == null) {
        break missingId;
      }

      id = R.id.add_waypoints_container_layout;
      RelativeLayout mapAddWaypointContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapAddWaypointContainer == null) {
        break missingId;
      }

      id = R.id.add_waypoints_spinner;
      AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.add_waypoints_first_text;
      MMCTextView tvDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDepartureTime == null) {
        break missingId;
      }

      id = R.id.add_waypoints_second_text;
      MMCTextView createTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (createTitleTv == null) {
        break missingId;
      }

      id = R.id.add_waypoints_third_text;
      MMCTextView tvTemperatureSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureSettings == null) {
        break missingId;
      }

      id = R.id.add_waypoints_fourth_text;
      MMCTextView tvTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDistance == null) {
        break missingId;
      }

      id = R.id.add_waypoints_fifth_text;
      MMCTextView tvVehicleLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleLocation == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned a view. rootView is narrowed here and
      // nowhere earlier.
      return new FragmentAddWaypointsBinding((CoordinatorLayout) rootView, btnClose, calenderCreateRouteBtn,
          calenderUpdateRouteBtn, deleteRouteBtn, fourthButton, imgDepartureTimeRight, imgTemperatureRight, lnBottomMenuAction, bottomLayout,
          rlllD, rlllE, nestedBottomSheet, rvWaypointList, mapAddWaypointContainer, spinner, tvDepartureTime,
          createTitleTv, tvTemperatureSettings, tvTotalDistance, tvVehicleLocation);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view. For example, it names the add_waypoints_spinner entry if that is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull return. Callers that bind a
    // partial layout must expect this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
