/*
 * Binds the six required views of fragment_link_your_account, an image, a title, a description, a
 * button and two link texts, under a ScrollView root. inflate builds the tree and calls bind,
 * which resolves the ids in order and throws on the first one missing, so each field of a returned
 * binding is set.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class FragmentLinkYourAccountBinding implements ViewBinding {
  /**
   * Lookups start from this ScrollView and search its child's subtree, so the bound views may sit
   * at any depth inside the scrolled content.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final MMCTextView titleText;

  @NonNull
  public final MMCTextView descriptionText;

  @NonNull
  public final MMCButton button;

  @NonNull
  public final MMCTextView firstLinkText;

  @NonNull
  public final MMCTextView secondLinkText;

  private FragmentLinkYourAccountBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView imageView, @NonNull MMCTextView titleText,
      @NonNull MMCTextView descriptionText, @NonNull MMCButton button,
      @NonNull MMCTextView firstLinkText, @NonNull MMCTextView secondLinkText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.button = button;
    this.firstLinkText = firstLinkText;
    this.secondLinkText = secondLinkText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so parent only supplies layout params. If attachToParent is true,
   * parent must be non-null for addView.
   */
  @NonNull
  public static FragmentLinkYourAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_link_your_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLinkYourAccountBinding bind(@NonNull View rootView) {
    // After a break it still holds the failed id, which the throw turns into a resource name.
    int id;
    missingId: {
      // Resolved first, so a layout lacking every id reports link_your_account_image_view.
      id = R.id.link_your_account_image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.link_your_account_title_text;
      MMCTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.link_your_account_description_text;
      MMCTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.link_your_account_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The two link texts share a type and differ only in id, so swapping these ids here would
      // swap the fields without any error.
      id = R.id.link_your_account_first_link_text;
      MMCTextView firstLinkText = ViewBindings.findChildViewById(rootView, id);
      if (firstLinkText == null) {
        break missingId;
      }

      id = R.id.link_your_account_second_link_text;
      MMCTextView secondLinkText = ViewBindings.findChildViewById(rootView, id);
      if (secondLinkText == null) {
        break missingId;
      }

      // Runs once all six lookups succeed. The cast needs a ScrollView as the layout's top-level
      // element.
      return new FragmentLinkYourAccountBinding((ScrollView) rootView, imageView, titleText,
          descriptionText, button, firstLinkText, secondLinkText);
    }
    // Example: if link_your_account_second_link_text is missing, five lookups pass, the sixth
    // breaks, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
