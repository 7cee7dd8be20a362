/*
 * Shows the order confirmation: an order id and a success message that names the vehicle user's
 * username, under a confirm title. It hides the toolbar back button, so the user leaves through
 * the OK button, which calls StoreFrontActivity.finishAndReturn, or through the system back key,
 * which StoreFrontActivity handles the same way for this fragment.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public class PaymentConfirmFragment extends Fragment {

    private View rootView;

    private Vehicle vehicle = null;
    private String orderId = "";
    private Button confirmButton = null;

    private double totalPrice = 0;

    public static PaymentConfirmFragment newInstance(Vehicle vehicle, String orderId, double totalPrice) {

        PaymentConfirmFragment fragment = new PaymentConfirmFragment();

        fragment.orderId = orderId;
        fragment.vehicle = vehicle;
        fragment.totalPrice = totalPrice;

        return fragment;
    }

    //---------------------------------------------- Life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // rootView is kept so onViewCreated can look up child views from it.
        rootView = inflater.inflate(R.layout.fragment_payment_confirm, container, false);

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((StoreFrontActivity) getActivity()).setToolbarTitle(getString(R.string.CONFIRM_PAGE_TITLE));

        // INVISIBLE rather than GONE keeps the button's space in the toolbar layout.
        View leftButton = ((StoreFrontActivity) getActivity()).findViewById(R.id.btnDisconnectTownTerminal);

        if(leftButton != null) {

            // hide the back button
            leftButton.setVisibility(View.INVISIBLE);
        }

        MMCTextView txtTotalPriceWarning = (MMCTextView) rootView.findViewById(R.id.txt_total_price_warning);

        String userName =  "";

        // If any link in the vehicle, user and username chain is missing, the placeholder is
        // replaced with an empty string.
        if(vehicle!= null && vehicle.user() != null && vehicle.user().username() != null) {
            userName = vehicle.user().username();
        }

        String message = getString(R.string.ORDER_SUCCESS_WARNING).replace("${user_email}", userName);
        txtTotalPriceWarning.setText(message);

        ((MMCTextView)rootView.findViewById(R.id.txt_id)).setText(getString(R.string.ORDER_ID).replace("${orderId}", orderId));


        confirmButton = ((Button) rootView.findViewById(R.id.btn_confirm));

        confirmButton.setText(getString(R.string.OK));

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Disabling the button first stops a second tap from calling finishAndReturn
                // again, which could start MainActivity2 twice.
                confirmButton.setEnabled(false);

                ((StoreFrontActivity) getActivity()).finishAndReturn();


            }
        });

    }
}
