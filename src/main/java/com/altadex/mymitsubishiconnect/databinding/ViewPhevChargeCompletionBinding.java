/*
 * Binds the PHEV charge completion layout to typed fields: a title text, start and end icons, a
 * content section and a value text. inflate inflates the layout without attaching it, adds it to
 * the parent when attachToParent is true, and always finishes in bind. bind checks the five
 * children in order, builds the binding through the private constructor, or throws naming the
 * first missing id. Every public field is final and non-null once a binding exists.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ViewPhevChargeCompletionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MMCTextView titleText;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final LinearLayout contentSection;

  @NonNull
  public final MMCTextView valueText;

  private ViewPhevChargeCompletionBinding(@NonNull LinearLayout rootView,
      @NonNull MMCTextView titleText, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon, @NonNull LinearLayout contentSection,
      @NonNull MMCTextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.contentSection = contentSection;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhevChargeCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the root returned is the layout itself. When attachToParent is true,
    // parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.view_phev_charge_completion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhevChargeCompletionBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so a break from this labelled block carries the failing id
    // out to the error path.
    missingId: {
      id = R.id.phev_charge_completion_title_text;
      MMCTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The icon and content ids are shared with the PNE charge completion binding. Here the
      // content view is read as a LinearLayout, so this layout's view at that id must be one.
      id = R.id.charge_completion_icon_start;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.charge_completion_icon_end;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.charge_completion_content;
      LinearLayout contentSection = ViewBindings.findChildViewById(rootView, id);
      if (contentSection == null) {
        break missingId;
      }

      // The value text uses the shared value_text_primary id, which other departure and charge
      // bindings also look up.
      id = R.id.value_text_primary;
      MMCTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A different root type throws ClassCastException instead
      // of the missing-id exception.
      return new ViewPhevChargeCompletionBinding((LinearLayout) rootView, titleText, firstIcon,
          secondIcon, contentSection, valueText);
    }
    // Reached only after a break. getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
