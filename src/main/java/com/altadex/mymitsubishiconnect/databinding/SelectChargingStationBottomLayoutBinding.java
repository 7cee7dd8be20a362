package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Binding for select_charging_station_bottom_layout: the map, the toolbar and the bottom sheet of one charging station, short (lnBottomMenu) and detailed (svChargingDetail).
 */
public final class SelectChargingStationBottomLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout rlMapContainer;

  @NonNull
  public final CommonToolbarView toolbar;

  @NonNull
  public final LinearLayout lnBottomMenu;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final MMCTextView textView9;

  @NonNull
  public final MMCTextView textView3;

  @NonNull
  public final MMCTextView textView5;

  @NonNull
  public final MMCTextView textView6;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final MMCTextView textView1;

  @NonNull
  public final RecyclerView recyclerView1;

  @NonNull
  public final LinearLayout lnButtonsLayout;

  @NonNull
  public final MMCButton btnSetAsDestination;

  @NonNull
  public final MMCButton btnSendToCar;

  @NonNull
  public final NestedScrollView svChargingDetail;

  @NonNull
  public final MMCTextView textView10;

  @NonNull
  public final MMCTextView textView8;

  @NonNull
  public final MMCTextView textView11;

  @NonNull
  public final MMCTextView textView2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final MMCTextView textView4;

  @NonNull
  public final LinearLayout linearLayout7;

  @NonNull
  public final MMCTextView textView7;

  private SelectChargingStationBottomLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull RelativeLayout rlMapContainer, @NonNull CommonToolbarView toolbar, @NonNull LinearLayout lnBottomMenu, @NonNull LinearLayout linearLayout1, @NonNull MMCTextView textView9, @NonNull MMCTextView textView3, @NonNull MMCTextView textView5, @NonNull MMCTextView textView6, @NonNull LinearLayout linearLayout8, @NonNull LinearLayout linearLayout9, @NonNull MMCTextView textView1, @NonNull RecyclerView recyclerView1, @NonNull LinearLayout lnButtonsLayout, @NonNull MMCButton btnSetAsDestination, @NonNull MMCButton btnSendToCar, @NonNull NestedScrollView svChargingDetail, @NonNull MMCTextView textView10, @NonNull MMCTextView textView8, @NonNull MMCTextView textView11, @NonNull MMCTextView textView2, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull RecyclerView recyclerView2, @NonNull LinearLayout linearLayout6, @NonNull MMCTextView textView4, @NonNull LinearLayout linearLayout7, @NonNull MMCTextView textView7) {
    this.rootView = rootView;
    this.rlMapContainer = rlMapContainer;
    this.toolbar = toolbar;
    this.lnBottomMenu = lnBottomMenu;
    this.linearLayout1 = linearLayout1;
    this.textView9 = textView9;
    this.textView3 = textView3;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.linearLayout8 = linearLayout8;
    this.linearLayout9 = linearLayout9;
    this.textView1 = textView1;
    this.recyclerView1 = recyclerView1;
    this.lnButtonsLayout = lnButtonsLayout;
    this.btnSetAsDestination = btnSetAsDestination;
    this.btnSendToCar = btnSendToCar;
    this.svChargingDetail = svChargingDetail;
    this.textView10 = textView10;
    this.textView8 = textView8;
    this.textView11 = textView11;
    this.textView2 = textView2;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.recyclerView2 = recyclerView2;
    this.linearLayout6 = linearLayout6;
    this.textView4 = textView4;
    this.linearLayout7 = linearLayout7;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectChargingStationBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectChargingStationBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_charging_station_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectChargingStationBottomLayoutBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.rl_map_container;
      RelativeLayout rlMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlMapContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.ln_bottom_menu;
      LinearLayout lnBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (lnBottomMenu == null) {
        break missingId;
      }

      id = R.id.linear_layout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.text_view9;
      MMCTextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.text_view3;
      MMCTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.text_view5;
      MMCTextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.text_view6;
      MMCTextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.linear_layout8;
      LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.linear_layout9;
      LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.text_view1;
      MMCTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.recycler_view1;
      RecyclerView recyclerView1 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView1 == null) {
        break missingId;
      }

      id = R.id.ln_buttons_layout;
      LinearLayout lnButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (lnButtonsLayout == null) {
        break missingId;
      }

      id = R.id.btn_set_as_destination;
      MMCButton btnSetAsDestination = ViewBindings.findChildViewById(rootView, id);
      if (btnSetAsDestination == null) {
        break missingId;
      }

      id = R.id.btn_send_to_car;
      MMCButton btnSendToCar = ViewBindings.findChildViewById(rootView, id);
      if (btnSendToCar == null) {
        break missingId;
      }

      id = R.id.sv_charging_detail;
      NestedScrollView svChargingDetail = ViewBindings.findChildViewById(rootView, id);
      if (svChargingDetail == null) {
        break missingId;
      }

      id = R.id.text_view10;
      MMCTextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.text_view8;
      MMCTextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.text_view11;
      MMCTextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.text_view2;
      MMCTextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.linear_layout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.linear_layout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.recycler_view2;
      RecyclerView recyclerView2 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView2 == null) {
        break missingId;
      }

      id = R.id.linear_layout6;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.text_view4;
      MMCTextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.linear_layout7;
      LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout7 == null) {
        break missingId;
      }

      id = R.id.text_view7;
      MMCTextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      return new SelectChargingStationBottomLayoutBinding((CoordinatorLayout) rootView, rlMapContainer, toolbar, lnBottomMenu, linearLayout1, textView9, textView3, textView5, textView6, linearLayout8, linearLayout9, textView1, recyclerView1, lnButtonsLayout, btnSetAsDestination, btnSendToCar, svChargingDetail, textView10, textView8, textView11, textView2, linearLayout3, linearLayout4, recyclerView2, linearLayout6, textView4, linearLayout7, textView7);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
