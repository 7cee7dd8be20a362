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
 * Binding for fragment_dealer_info: the dealer name and address, and the button that attaches a concern. The map and call button are found by id.
 */
public final class FragmentDealerInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MMCTextView dealerName;

  @NonNull
  public final MMCTextView dealerAddress;

  @NonNull
  public final MMCButton attachConcernButton;

  private FragmentDealerInfoBinding(@NonNull LinearLayout rootView, @NonNull MMCTextView dealerName, @NonNull MMCTextView dealerAddress, @NonNull MMCButton attachConcernButton) {
    this.rootView = rootView;
    this.dealerName = dealerName;
    this.dealerAddress = dealerAddress;
    this.attachConcernButton = attachConcernButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDealerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDealerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dealer_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDealerInfoBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.dealer_name;
      MMCTextView dealerName = ViewBindings.findChildViewById(rootView, id);
      if (dealerName == null) {
        break missingId;
      }

      id = R.id.dealer_address;
      MMCTextView dealerAddress = ViewBindings.findChildViewById(rootView, id);
      if (dealerAddress == null) {
        break missingId;
      }

      id = R.id.attach_concern_button;
      MMCButton attachConcernButton = ViewBindings.findChildViewById(rootView, id);
      if (attachConcernButton == null) {
        break missingId;
      }

      return new FragmentDealerInfoBinding((LinearLayout) rootView, dealerName, dealerAddress, attachConcernButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
