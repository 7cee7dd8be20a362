package com.altadex.mymitsubishiconnect.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.altadex.mymitsubishiconnect.R;

/**
 * Binding for the payment method row included in fragment_purchase_myq. Its screen reads nothing inside it.
 */
public final class SelectablePaymentMethodLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SelectablePaymentMethodLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectablePaymentMethodLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SelectablePaymentMethodLayoutBinding((ConstraintLayout) rootView);
  }
}
