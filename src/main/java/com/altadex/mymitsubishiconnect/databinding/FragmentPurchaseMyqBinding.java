/*
 * Binds the purchase layout together with one included sub-layout. bind looks up a RecyclerView, a
 * LinearLayout and a button by id. It then finds the include's root view, hands it to
 * SelectablePaymentMethodLayoutBinding.bind, and stores that nested binding instead of a raw view.
 * inflate creates the layout detached, adds it to parent on request, and then calls bind.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCButton;

public final class FragmentPurchaseMyqBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MMCButton button;

  /**
   * Holds a binding rather than a View, so callers reach the payment method views through that
   * binding's fields.
   */
  @NonNull
  public final SelectablePaymentMethodLayoutBinding paymentMethodLayout;

  private FragmentPurchaseMyqBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout linearLayout,
      @NonNull MMCButton button,
      @NonNull SelectablePaymentMethodLayoutBinding paymentMethodLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.linearLayout = linearLayout;
    this.button = button;
    this.paymentMethodLayout = paymentMethodLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchaseMyqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is optional; a null parent supplies no layout params, and with attachToParent true
    // the call below would reach addView on null.
    View root = inflater.inflate(R.layout.fragment_purchase_myq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseMyqBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.purchase_myq_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.purchase_myq_linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.purchase_myq_button;
      MMCButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.purchase_myq_payment_method_layout;
      // Kept as a plain View and passed to the nested bind, which resolves the views inside the
      // include.
      View paymentMethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLayout == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a non-null view.
      // Anything it throws propagates out directly and does not go through this method's
      // missing-id message.
      SelectablePaymentMethodLayoutBinding binding_paymentMethodLayout = SelectablePaymentMethodLayoutBinding.bind(paymentMethodLayout);

      return new FragmentPurchaseMyqBinding((ConstraintLayout) rootView, recyclerView, linearLayout,
          button, binding_paymentMethodLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
