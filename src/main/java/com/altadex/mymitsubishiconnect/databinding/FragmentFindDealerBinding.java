/*
 * Binds the six required views of fragment_find_dealer, among them a search EditText, a button
 * beside it, a RecyclerView, a frame, a text view and an action button, under a ConstraintLayout
 * root. inflate passes the inflated tree to bind, which resolves the ids in constructor order and
 * throws on the first one that is absent, so a returned binding never holds a null view.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentFindDealerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.clearSearchImageButton, so the name to search for in the layout differs from
   * this field's name.
   */
  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Bound from R.id.mainTextFragmentEditTextId. Typed as EditText, so the view in the layout must
   * be an EditText or a subclass of it.
   */
  @NonNull
  public final EditText searchField;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final MMCTextView textView;

  @NonNull
  public final MMCButton button;

  private FragmentFindDealerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton imageButton, @NonNull RecyclerView recyclerView,
      @NonNull EditText searchField, @NonNull FrameLayout frameContainer,
      @NonNull MMCTextView textView, @NonNull MMCButton button) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.recyclerView = recyclerView;
    this.searchField = searchField;
    this.frameContainer = frameContainer;
    this.textView = textView;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because the root is added to it by hand;
   * otherwise parent only supplies layout params.
   */
  @NonNull
  public static FragmentFindDealerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_find_dealer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindDealerBinding bind(@NonNull View rootView) {
    // Left holding the id of the failed lookup when the labeled block is exited by break.
    int id;
    missingId: {
      // ViewBindings.findChildViewById returns null when the id is not under rootView. Each null
      // jumps straight to the throw, skipping the remaining lookups.
      id = R.id.clearSearchImageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.dealersRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.mainTextFragmentEditTextId;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.find_dealer_frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.find_dealer_text_view;
      MMCTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.find_dealer_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Built only after all six lookups succeed. The cast requires a ConstraintLayout as the
      // layout's top-level element.
      return new FragmentFindDealerBinding((ConstraintLayout) rootView, imageButton, recyclerView,
          searchField, frameContainer, textView, button);
    }
    // Example: if find_dealer_text_view is missing, the first four lookups pass, the fifth breaks,
    // and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
