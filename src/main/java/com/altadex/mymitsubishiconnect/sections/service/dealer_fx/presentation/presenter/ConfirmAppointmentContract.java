/*
 * Pairs a presenter and a view for confirming an appointment. The presenter loads the data and
 * handles confirm or cancel. The view shows progress, a map position, the dealer name, a title,
 * the date, the time, a two-part address and a styled description.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import android.text.SpannableStringBuilder;

import com.google.android.gms.maps.model.LatLng;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;


public interface ConfirmAppointmentContract {

    interface Presenter {
        void load();
        void confirm();
        void cancel();
    }

    interface View extends ServiceView {
        void showProgress();
        void showLocation(LatLng location);
        void showDealerName(String name);
        void showTitle(String title);
        void showDate(String date);
        void showTime(String time);
        /**
         * The address comes as two separate strings, so the view decides how to lay out the two
         * parts.
         */
        void showAddress(String address1, String address2);
        void showDescription(SpannableStringBuilder content);
    }
}
