/*
 * Turns the inflated photo_layout tree into typed references. inflate builds the tree and passes
 * it to bind, which looks up the background view, the take-photo button and the toolbar by id.
 * bind throws instead of returning a partial binding, so every public field is usable once either
 * factory returns.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.BackgroundView;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCButton;

public final class PhotoLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackgroundView backgroundView;

  @NonNull
  public final MMCButton btnTakePhoto;

  @NonNull
  public final CommonToolbarView toolbar;

  /**
   * Private, so every instance comes from bind, after each of the three child lookups has returned
   * non-null.
   */
  private PhotoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull BackgroundView backgroundView, @NonNull MMCButton btnTakePhoto,
      @NonNull CommonToolbarView toolbar) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.btnTakePhoto = btnTakePhoto;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }

  /**
   * When attachToParent is true the new view is added to parent, so parent must be non-null then
   * or addView throws a NullPointerException.
   */
  @NonNull
  public static PhotoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, and bind
    // needs that root; attaching is done separately below.
    View root = inflater.inflate(R.layout.photo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoLayoutBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id of the view that was not found.
    int id;
    // Each break leaves this block with id still holding the view just looked up, skipping the
    // return and reaching the throw.
    missingId: {
      id = R.id.backgroundView;
      BackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // The take-photo button is looked up under the id button, not an id matching the field name.
      id = R.id.button;
      MMCButton btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type makes this cast throw
      // ClassCastException.
      return new PhotoLayoutBinding((RelativeLayout) rootView, backgroundView, btnTakePhoto, toolbar);
    }
    // Converts the failing numeric id into its resource name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
