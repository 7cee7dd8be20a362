package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Binding for fragment_my_q_cancel_subscription: the service, its trial and cancellation texts and the cancel button.
 */
public final class FragmentMyQCancelSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MMCTextView serviceTitle;

  @NonNull
  public final MMCTextView serviceDescription;

  @NonNull
  public final MMCTextView subscriptionTrial;

  @NonNull
  public final MMCTextView cancelDesc;

  @NonNull
  public final MMCButton cancelButton;

  private FragmentMyQCancelSubscriptionBinding(@NonNull LinearLayout rootView, @NonNull MMCTextView serviceTitle, @NonNull MMCTextView serviceDescription, @NonNull MMCTextView subscriptionTrial, @NonNull MMCTextView cancelDesc, @NonNull MMCButton cancelButton) {
    this.rootView = rootView;
    this.serviceTitle = serviceTitle;
    this.serviceDescription = serviceDescription;
    this.subscriptionTrial = subscriptionTrial;
    this.cancelDesc = cancelDesc;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyQCancelSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyQCancelSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_q_cancel_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyQCancelSubscriptionBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.service_title;
      MMCTextView serviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (serviceTitle == null) {
        break missingId;
      }

      id = R.id.service_description;
      MMCTextView serviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (serviceDescription == null) {
        break missingId;
      }

      id = R.id.subscription_trial;
      MMCTextView subscriptionTrial = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTrial == null) {
        break missingId;
      }

      id = R.id.cancel_desc;
      MMCTextView cancelDesc = ViewBindings.findChildViewById(rootView, id);
      if (cancelDesc == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MMCButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      return new FragmentMyQCancelSubscriptionBinding((LinearLayout) rootView, serviceTitle, serviceDescription, subscriptionTrial, cancelDesc, cancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
