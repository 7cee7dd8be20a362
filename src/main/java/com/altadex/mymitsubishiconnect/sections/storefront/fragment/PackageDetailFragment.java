/*
 * Shows one package passed in as a ListItemData: its image, heading, caption, country-formatted
 * price, selection status, billing period and whether terms and conditions appear. newInstance
 * stores everything in fields rather than arguments, so a fragment recreated by the system has a
 * null listItem and stops after setting the title. refreshTitle writes the title into
 * StoreFrontActivity's toolbar.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.models.StorefrontService;
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum;
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity;
import com.altadex.mymitsubishiconnect.sections.storefront.model.ListItemData;
import com.altadex.mymitsubishiconnect.tools.DownloadAndSetImageFromURLTask;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;

public class PackageDetailFragment extends Fragment {

    private Vehicle vehicle = null;
    private ArrayList creditCards = null;
    private ArrayList addons = null;
    private ListItemData listItem = null;

    private StorefrontService service = null;

    public static PackageDetailFragment newInstance(Vehicle vehicle, ArrayList creditCards, ArrayList addons, ListItemData _listItem, StorefrontService _service) {

        PackageDetailFragment fragment = new PackageDetailFragment();

        fragment.vehicle = vehicle;
        fragment.creditCards = creditCards;
        fragment.addons = addons;
        fragment.listItem = _listItem;
        fragment.service = _service;

        return fragment;
    }

    /**
     * A null service means a subscription package. Among services, only the one whose name matches
     * that ServiceEnum entry sets its own title; any other leaves the toolbar title as it was.
     */
    public void refreshTitle() {

        if(service == null) {
            ((StoreFrontActivity) getActivity()).setToolbarTitle(getString(R.string.SUBSCRIPTION_TITLE));
        } else {

            if(service.getServiceName().equals(ServiceEnum.CHAMBERLAIN_SERVICE.getServiceName())) {
                ((StoreFrontActivity) getActivity()).setToolbarTitle(getString(R.string.CHAMBERLAIN_TITLE));
            }
        }

    }

    //---------------------------------------------- Life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_package_detail, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        refreshTitle();

        // Without an item, the layout stays as inflated, including the action and radio buttons
        // that are hidden below.
        if (listItem == null) {
            return;
        }

        // hide button
        ((Button)rootView.findViewById(R.id.btn_vehicle_action)).setVisibility(View.GONE);
        ((RadioButton)rootView.findViewById(R.id.rbtRadio)).setVisibility(View.GONE);

        // onViewCreated runs on the main thread, so runOnUiThread runs this block at once. Its
        // return only skips the image, and the text setup below still runs.
        getActivity().runOnUiThread(new Runnable() {

            public void run() {
                try {

                    // Image
                    if (listItem.getImageUrl() == null || listItem.getImageUrl().isEmpty()){
                        return;
                    }

                    ImageView imageView = (ImageView) rootView.findViewById(R.id.img_package);

                    // A bitmap the item already holds is reused; otherwise
                    // DownloadAndSetImageFromURLTask fetches the image from its URL into the same
                    // view.
                    if (listItem.getImage() != null && imageView != null){
                        imageView.setImageBitmap(listItem.getImage());
                    } else {

                        new DownloadAndSetImageFromURLTask(imageView).execute(listItem.getImageUrl());

                    }

                } catch (Exception ex) {
                    // Image errors are only logged, so the rest of the page still fills in.
                    ex.printStackTrace();
                }
            }
        });

        // The caption text and the price line below both come from getCaption; the price line
        // passes it through the vehicle country's formatPrice.
        ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);

        ((MMCTextView)rootView.findViewById(R.id.txtHeading)).setText(listItem.getHeading());
        ((MMCTextView)rootView.findViewById(R.id.txtCaption)).setText(listItem.getCaption());

        ((MMCTextView)rootView.findViewById(R.id.txtCaption)).setMovementMethod(new ScrollingMovementMethod());

        ((MMCTextView)rootView.findViewById(R.id.txt_package_info)).setText(VehicleExt.getCountryEnum(vehicle).getCountryConfig().formatPrice(listItem.getCaption()));
        ((MMCTextView)rootView.findViewById(R.id.txtPackageDescription)).setText(listItem.getTitle());

        MMCTextView txtSelectedStatus = (MMCTextView)rootView.findViewById(R.id.txtStatus);

        if(listItem.isSelected()) {
            // The ${day} placeholder takes the selected index, so with index 3 a 3 appears in its
            // place. Multi-select items use AUTORENEW_SELECTED and single-choice items use the
            // radio variant.
            txtSelectedStatus.setText(getString(listItem.isMultiSelected()?R.string.AUTORENEW_SELECTED:R.string.AUTORENEW_SELECTED_RADIO).replace("${day}", listItem.getSelectedIndex() + ""));
            txtSelectedStatus.setVisibility(View.VISIBLE);
        } else {
            txtSelectedStatus.setVisibility(View.GONE);
        }

        // Only the code "MONTHLY" shows a per-month label. Any other non-null code shows per year,
        // and a null code keeps the layout's default text.
        if(listItem.getCode() != null) {

            if(listItem.getCode().equals("MONTHLY")) {
                ((MMCTextView)rootView.findViewById(R.id.txtRegularPrice)).setText(getText(R.string.PER_MONTH));

            } else {
                ((MMCTextView)rootView.findViewById(R.id.txtRegularPrice)).setText(getText(R.string.PER_YEAR));
            }
        }

        // Terms and Conditions
        if(listItem.getAutoRenew()) {

            // Auto-renewing packages hide the terms and conditions block; all others show it.
            rootView.findViewById(R.id.lnTermsAndConditions).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.lnTermsAndConditions).setVisibility(View.VISIBLE);
        }


        return;
    }

}
