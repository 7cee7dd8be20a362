/*
 * Shows an order summary for one service package and submits its purchase. newInstance stores the
 * vehicle, the order and the vehicle's country config, and onViewCreated fills the view from the
 * order's first package and the user's default card, computing totalAmount on the way. Tapping
 * confirm disables the button, shows a progress dialog and sends a PurchaseCall whose reply goes
 * to PurchaseResponseHandler. totalAmount, vehicle and confirmButton are package-private, and that
 * handler and its runnables read them back from this fragment.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.PointEvaluator;
import com.valrira.atsp.service.model.ServicePackage;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import app.subscription.PurchaseCall;
import com.altadex.mymitsubishiconnect.BaseActivity;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.countryconfig.CountryConfigInterface;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity;
import com.altadex.mymitsubishiconnect.tools.DownloadAndSetImageFromURLTask;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public class PurchaseConfirmFragment extends Fragment {

    /**
     * Set only in newInstance from the vehicle's country, and used to format every price on the
     * screen.
     */
    private CountryConfigInterface countryConfig;
    private View rootView;

    private ServicePackage selectedPackage;
    private CreditCard selectedCard = null;
    /**
     * Package price plus order subtotal, computed in onViewCreated and handed to the payment
     * screen after a successful purchase.
     */
    double totalAmount;
    /**
     * Comes from newInstance; when null, onViewCreated stops after setting the title, so no
     * prices, card or confirm listener are set up.
     */
    private PointEvaluator order;

    private double subtotal;
    /**
     * Used both to find the default card and to build the PurchaseCall.
     */
    private UserAccount user;
    Vehicle vehicle;
    /**
     * Assigned in onViewCreated, disabled on tap and re-enabled only by the error path, so taps
     * are ignored while a reply is pending.
     */
    Button confirmButton;

    /**
     * The country config is resolved here, once, from the vehicle rather than on each view
     * creation.
     */
    public static PurchaseConfirmFragment newInstance(Vehicle vehicle, PointEvaluator order) {
        PurchaseConfirmFragment fragment = new PurchaseConfirmFragment();
        fragment.vehicle = vehicle;
        fragment.order = order;
        fragment.countryConfig = VehicleExt.getCountryEnum(vehicle).getCountryConfig();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_confirm, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((StoreFrontActivity) getActivity()).setToolbarTitle(getString(R.string.confirm_order));

        // Without an order, the toolbar title is the only thing this method sets.
        if (order == null) {
            return;
        }

        // Only the first package in the order is shown and priced.
        selectedPackage = order.getPackages().get(0);
        subtotal = order.getSubtotal();
        // Fall back to the vehicle's user when no one is signed in
        user = AtspService2.sharedInstance().user() == null ? vehicle.user() : AtspService2.sharedInstance().user();

        // Picks the first card flagged as default; if no card is flagged, selectedCard stays null.
        for (CreditCard card : user.getCreditCards()) {
            if (card.isDefault()) {
                selectedCard = card;
                break;
            }
        }

        // These three views are hidden on every pass through this method.
        rootView.findViewById(R.id.cycle_rules).setVisibility(View.GONE);
        rootView.findViewById(R.id.payment_method_card).setVisibility(View.GONE);
        rootView.findViewById(R.id.payment_method_image).setVisibility(View.GONE);

        // onViewCreated already runs on the UI thread, so runOnUiThread executes this block at
        // once rather than later. Any exception from starting the download is printed, and setup
        // continues.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips the download when the package has a null or empty image URL.
                    if (selectedPackage.getImageUrl() != null && !selectedPackage.getImageUrl().isEmpty()) {
                        ImageView myImage = rootView.findViewById(R.id.service_image);
                        new DownloadAndSetImageFromURLTask(myImage).execute(selectedPackage.getImageUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((MMCTextView) rootView.findViewById(R.id.tv_title)).setText(selectedPackage.getName());
        ((MMCTextView) rootView.findViewById(R.id.tv_subtitle)).setText(selectedPackage.getDescription());
        ((MMCTextView) rootView.findViewById(R.id.tv_price)).setText(countryConfig.formatPrice(selectedPackage.getPrice()));

        // Example: price "20.00" with subtotal 5.0 gives 25.0, and a null or blank price gives
        // just 5.0. A non-numeric price makes parseDouble throw NumberFormatException.
        if (null != selectedPackage.getPrice() && !(selectedPackage.getPrice().trim().equals(""))) {
            totalAmount = Double.parseDouble(selectedPackage.getPrice()) + subtotal;
        } else {
            totalAmount = subtotal;
        }


        ((MMCTextView) rootView.findViewById(R.id.summary_price1)).setText(countryConfig.formatPrice(String.valueOf(totalAmount)));
        ((MMCTextView) rootView.findViewById(R.id.summary_price2)).setText(countryConfig.formatPrice(String.valueOf(order.getTotal())));
        ((MMCTextView) rootView.findViewById(R.id.summary_price3)).setText(countryConfig.formatPrice(String.valueOf(order.getSubtotal())));
        ((MMCTextView) rootView.findViewById(R.id.summary_price1)).setText(countryConfig.formatPrice(String.valueOf(order.getTax())));
        ((MMCTextView) rootView.findViewById(R.id.summary_price5)).setText(countryConfig.formatPrice(String.valueOf(order.getDiscount())));
        ((MMCTextView) rootView.findViewById(R.id.summary_price6)).setText(countryConfig.formatPrice(String.valueOf(order.getShipping())));

        ((MMCTextView) rootView.findViewById(R.id.tv_card)).setText(Constants.maskedPassword + selectedCard.getLastFourDigits());

        // Until this line runs, confirmButton is null, and the response runnables rely on it being
        // set.
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(view1 -> onConfirmClicked(view1));

        // An exact, case-sensitive "MONTHLY" shows the monthly label, any other non-null value
        // shows the yearly label, and null leaves the label as inflated.
        if (selectedPackage.getBillingPeriod() != null) {
            if (selectedPackage.getBillingPeriod().equals("MONTHLY")) {
                ((MMCTextView) view.findViewById(R.id.txt_LabelTitle)).setText(getText(R.string.monthly));
            } else {
                ((MMCTextView) view.findViewById(R.id.txt_LabelTitle)).setText(getText(R.string.yearly));

            }
        }

        // The recurring view is hidden for recurring packages and shown for the others.
        if (selectedPackage.isRecurring()) {
            view.findViewById(R.id.recurring).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.recurring).setVisibility(View.VISIBLE);
        }
    }


    /**
     * The button is disabled before submitting so that a second tap cannot start another purchase.
     */
    private void onConfirmClicked(View v) {
        confirmButton.setEnabled(false);
        submitPurchase();
    }


    /**
     * The progress dialog opened here is dismissed by ErrorResponseRunnable or
     * SuccessResponseRunnable, not by this fragment.
     */
    private void submitPurchase() {
        ((BaseActivity) getActivity()).showProgressDialogWithMessage(getActivity(), getString(R.string.purchase_in_progress));

        // Built from the user and card chosen in onViewCreated, along with the vehicle and order
        // from newInstance.
        PurchaseCall purchaseCall = new PurchaseCall(vehicle, user, selectedCard, order);
        AtspService2.sharedInstance().send(purchaseCall, new PurchaseResponseHandler(this));
    }



}
