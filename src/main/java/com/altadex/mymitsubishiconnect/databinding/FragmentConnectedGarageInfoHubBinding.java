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

/**
 * Binding for fragment_connected_garage_info_hub: the hub information and its terms button.
 */
public final class FragmentConnectedGarageInfoHubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MMCButton termsAndConditionsButton;

  private FragmentConnectedGarageInfoHubBinding(@NonNull LinearLayout rootView, @NonNull MMCButton termsAndConditionsButton) {
    this.rootView = rootView;
    this.termsAndConditionsButton = termsAndConditionsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectedGarageInfoHubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectedGarageInfoHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_connected_garage_info_hub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectedGarageInfoHubBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.terms_and_conditions_button;
      MMCButton termsAndConditionsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsButton == null) {
        break missingId;
      }

      return new FragmentConnectedGarageInfoHubBinding((LinearLayout) rootView, termsAndConditionsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
