/*
 * Pairs a presenter and a view for an upcoming appointment. The presenter loads, refreshes, opens
 * a given appointment, reschedules or cancels. The view shows loading, the map position, the
 * dealer name, date, time, a two-part address, the phone number, status, service and a styled
 * description.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import android.text.SpannableStringBuilder;

import com.google.android.gms.maps.model.LatLng;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;


public interface UpcomingAppointmentContract {

    interface Presenter {
        void load();

        void refresh();

        /**
         * Takes an appointment model directly, so a known appointment can be shown without calling
         * load.
         */
        void showAppointment(AppointmentViewModel appointment);

        void reschedule();

        void cancel();
    }

    interface View extends ServiceView {
        void showLoading();

        void showLocation(LatLng location);

        void showDealerName(String dealerName);

        void showDate(String date);

        void showTime(String time);

        void showAddress(String address1, String address2);

        void showPhone(String phoneNo);

        /**
         * The description arrives as a SpannableStringBuilder, so it can carry styling within the
         * text.
         */
        void showDescription(SpannableStringBuilder statusMessage);

        void showStatus(String status);

        void showService(String service);
    }
}
