/*
 * Binds the garage door selection layout: an image, two MMCTextView labels and a button under a
 * ConstraintLayout root. inflate creates it detached, attaches it to parent if asked, and calls
 * bind. bind looks up the four children by id and throws on the first absent one.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentSelectGarageDoorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MMCTextView textView;

  @NonNull
  public final MMCTextView secondTextView;

  @NonNull
  public final MMCButton button;

  /**
   * Reachable only through bind, so all four public fields are non-null.
   */
  private FragmentSelectGarageDoorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull MMCTextView textView,
      @NonNull MMCTextView secondTextView, @NonNull MMCButton button) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
    this.secondTextView = secondTextView;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectGarageDoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root instead of parent. With a null parent there are no
    // layout params, and attachToParent must be false, since addView would be called on parent.
    View root = inflater.inflate(R.layout.fragment_select_garage_door, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectGarageDoorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order is image, first text, second text, button. A layout missing both text views
    // reports select_garage_door_text_view, because that check comes first.
    missingId: {
      id = R.id.select_garage_door_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.select_garage_door_text_view;
      MMCTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.select_garage_door_second_text_view;
      MMCTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.select_garage_door_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // A ClassCastException here means the layout root is not a ConstraintLayout, a case the
      // missing-id message would not reveal.
      return new FragmentSelectGarageDoorBinding((ConstraintLayout) rootView, imageView, textView,
          secondTextView, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
