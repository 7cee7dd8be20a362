package com.altadex.mymitsubishiconnect.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.altadex.mymitsubishiconnect.R;

/**
 * Binding for the payment method row included in fragment_purchase_myq. Its screen reads nothing inside it.
 */
public final class SelectablePaymentMethodLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SelectablePaymentMethodLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectablePaymentMethodLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SelectablePaymentMethodLayoutBinding((LinearLayout) rootView);
  }
}
