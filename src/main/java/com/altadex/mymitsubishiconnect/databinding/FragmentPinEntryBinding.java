/*
 * Binds the pin entry layout to typed references held in one immutable object. inflate builds the
 * layout without attaching it, adds it to the parent only on request, and passes the new root to
 * bind. bind looks up four required children by id in a fixed order. It then either builds the
 * holder or throws, naming the first id it could not find.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentPinEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MMCTextView textView;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Private, so only bind creates instances, and only after every reference has been checked to be
   * non-null.
   */
  private FragmentPinEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton imageButton, @NonNull ImageView imageView,
      @NonNull MMCTextView textView, @NonNull FrameLayout frameLayout) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.imageView = imageView;
    this.textView = textView;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinEntryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply the root's layout params while inflate still returns the
    // layout root rather than parent, which is the view bind must search; attaching happens once,
    // below, only when asked.
    View root = inflater.inflate(R.layout.fragment_pin_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinEntryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
    // and returns null if rootView is not a ViewGroup. Each failed lookup therefore leaves its own
    // id in id for the message below.
    missingId: {
      id = R.id.pin_entry_image_button;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.pin_entry_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.pin_entry_text_view;
      MMCTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.pin_entry_frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      return new FragmentPinEntryBinding((ConstraintLayout) rootView, imageButton, imageView,
          textView, frameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
