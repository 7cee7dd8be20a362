/*
 * Pairs a presenter and a view for one dealer's details. The presenter is started, stopped and
 * told which dealer to show. The view shows loading, the address, the phone number, the website
 * and the map position.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.google.android.gms.maps.model.LatLng;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel;


public interface DealerInfoContract {

    interface Presenter {
        void start();

        void stop();

        void selectDealer(DealerFxViewModel dealer);
    }

    /**
     * Unlike the other screen views in this package, this view does not extend ServiceView.
     */
    interface View {
        void showLoading();
        void showAddress(String streetAddress, String city);
        void showPhone(String phone);
        void showWebsite(String url);
        void showLocation(LatLng location);
    }
}
