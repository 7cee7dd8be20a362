package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCEditText;

/**
 * Binding for fragment_customer_concerns: the list of concerns, a free-text concern and the submit button.
 */
public final class FragmentCustomerConcernsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvServices;

  @NonNull
  public final MMCEditText etCCOther;

  @NonNull
  public final MMCButton btnCCSubmit;

  private FragmentCustomerConcernsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvServices, @NonNull MMCEditText etCCOther, @NonNull MMCButton btnCCSubmit) {
    this.rootView = rootView;
    this.rvServices = rvServices;
    this.etCCOther = etCCOther;
    this.btnCCSubmit = btnCCSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerConcernsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerConcernsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_customer_concerns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerConcernsBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.rv_services;
      RecyclerView rvServices = ViewBindings.findChildViewById(rootView, id);
      if (rvServices == null) {
        break missingId;
      }

      id = R.id.et_c_c_other;
      MMCEditText etCCOther = ViewBindings.findChildViewById(rootView, id);
      if (etCCOther == null) {
        break missingId;
      }

      id = R.id.btn_c_c_submit;
      MMCButton btnCCSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnCCSubmit == null) {
        break missingId;
      }

      return new FragmentCustomerConcernsBinding((LinearLayout) rootView, rvServices, etCCOther, btnCCSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
