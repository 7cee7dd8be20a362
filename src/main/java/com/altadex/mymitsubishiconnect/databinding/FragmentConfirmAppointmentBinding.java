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
 * Binding for fragment_confirm_appointment: the appointment summary and the confirm card. The map goes into ll_container, which the fragment fills itself.
 */
public final class FragmentConfirmAppointmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MMCTextView ctvName;

  @NonNull
  public final MMCTextView ctvAddress;

  @NonNull
  public final MMCTextView ctvDealerName;

  @NonNull
  public final MMCTextView ctvAppointmentDate;

  @NonNull
  public final MMCTextView ctvAppointmentTime;

  @NonNull
  public final MMCTextView ctvDescription;

  @NonNull
  public final MMCButton crdConfirm;

  private FragmentConfirmAppointmentBinding(@NonNull LinearLayout rootView, @NonNull MMCTextView ctvName, @NonNull MMCTextView ctvAddress, @NonNull MMCTextView ctvDealerName, @NonNull MMCTextView ctvAppointmentDate, @NonNull MMCTextView ctvAppointmentTime, @NonNull MMCTextView ctvDescription, @NonNull MMCButton crdConfirm) {
    this.rootView = rootView;
    this.ctvName = ctvName;
    this.ctvAddress = ctvAddress;
    this.ctvDealerName = ctvDealerName;
    this.ctvAppointmentDate = ctvAppointmentDate;
    this.ctvAppointmentTime = ctvAppointmentTime;
    this.ctvDescription = ctvDescription;
    this.crdConfirm = crdConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmAppointmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_confirm_appointment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmAppointmentBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.ctv_name;
      MMCTextView ctvName = ViewBindings.findChildViewById(rootView, id);
      if (ctvName == null) {
        break missingId;
      }

      id = R.id.ctv_address;
      MMCTextView ctvAddress = ViewBindings.findChildViewById(rootView, id);
      if (ctvAddress == null) {
        break missingId;
      }

      id = R.id.ctv_dealer_name;
      MMCTextView ctvDealerName = ViewBindings.findChildViewById(rootView, id);
      if (ctvDealerName == null) {
        break missingId;
      }

      id = R.id.ctv_appointment_date;
      MMCTextView ctvAppointmentDate = ViewBindings.findChildViewById(rootView, id);
      if (ctvAppointmentDate == null) {
        break missingId;
      }

      id = R.id.ctv_appointment_time;
      MMCTextView ctvAppointmentTime = ViewBindings.findChildViewById(rootView, id);
      if (ctvAppointmentTime == null) {
        break missingId;
      }

      id = R.id.ctv_description;
      MMCTextView ctvDescription = ViewBindings.findChildViewById(rootView, id);
      if (ctvDescription == null) {
        break missingId;
      }

      id = R.id.crd_confirm;
      MMCButton crdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (crdConfirm == null) {
        break missingId;
      }

      return new FragmentConfirmAppointmentBinding((LinearLayout) rootView, ctvName, ctvAddress, ctvDealerName, ctvAppointmentDate, ctvAppointmentTime, ctvDescription, crdConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
