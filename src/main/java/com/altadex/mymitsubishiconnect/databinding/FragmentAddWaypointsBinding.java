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

/**
 * Holds the views of fragment_add_waypoints, looked up once in bind. Every field is final and
 * non-null, so an instance never exists with a view missing from the layout.
 */
public final class FragmentAddWaypointsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final MMCButton firstButton;

  @NonNull
  public final MMCButton secondButton;

  @NonNull
  public final MMCButton thirdButton;

  @NonNull
  public final MMCButton fourthButton;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final AppCompatSpinner spinner;

  @NonNull
  public final MMCTextView firstText;

  @NonNull
  public final MMCTextView secondText;

  @NonNull
  public final MMCTextView thirdText;

  @NonNull
  public final MMCTextView fourthText;

  @NonNull
  public final MMCTextView fifthText;

  /**
   * Private so that bind is the only way in. bind calls it only after every lookup has returned a
   * view.
   */
  private FragmentAddWaypointsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton imageButton, @NonNull MMCButton firstButton,
      @NonNull MMCButton secondButton, @NonNull MMCButton thirdButton,
      @NonNull MMCButton fourthButton, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull LinearLayout topLayout,
      @NonNull LinearLayout bottomLayout, @NonNull RelativeLayout leftLayout,
      @NonNull RelativeLayout rightLayout, @NonNull NestedScrollView scrollView,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout containerLayout,
      @NonNull AppCompatSpinner spinner, @NonNull MMCTextView firstText,
      @NonNull MMCTextView secondText, @NonNull MMCTextView thirdText,
      @NonNull MMCTextView fourthText, @NonNull MMCTextView fifthText) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.scrollView = scrollView;
    this.recyclerView = recyclerView;
    this.containerLayout = containerLayout;
    this.spinner = spinner;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
  }

  /**
   * Returns the exact view given to bind, typed as the layout's root class.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView is called on it.
   */
  @NonNull
  public static FragmentAddWaypointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout params for the root. Inflating with true would
    // return parent instead of the inflated root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_add_waypoints, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind also runs on a view that was just attached, so a missing child throws only after the
    // root has been added to parent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout and a CoordinatorLayout. If any child is absent, this
   * throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static FragmentAddWaypointsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = 2131362054;
      // findChildViewById searches only the descendants of rootView, never rootView itself. If
      // rootView is not a ViewGroup, every lookup returns null.
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = 2131362056;
      MMCButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131362064;
      MMCButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131362066;
      MMCButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131362075;
      MMCButton fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = 2131362637;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131362646;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131362732;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = 2131362733;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131362770;
      RelativeLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = 2131362788;
      RelativeLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = 2131362949;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131363104;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363204;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = 2131363360;
      AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = 2131363679;
      MMCTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131363624;
      MMCTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131363701;
      MMCTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = 2131363724;
      MMCTextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = 2131363725;
      MMCTextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds. A root of the wrong type therefore throws
      // ClassCastException, not the missing-view error.
      return new FragmentAddWaypointsBinding((CoordinatorLayout) rootView, imageButton, firstButton,
          secondButton, thirdButton, fourthButton, firstImage, secondImage, topLayout, bottomLayout,
          leftLayout, rightLayout, scrollView, recyclerView, containerLayout, spinner, firstText,
          secondText, thirdText, fourthText, fifthText);
    }
    // This line is reached only through a break, so id holds the first lookup that failed and
    // later ids are never checked. getResourceName throws Resources.NotFoundException if the id is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
