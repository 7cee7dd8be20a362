package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import android.text.SpannableStringBuilder;

import com.google.android.gms.maps.model.LatLng;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UpcomingAppointmentContract {

    interface Presenter {
        void load();

        void refresh();

        /**
         * The view passes the chosen appointment to the presenter for display.
         */
        void showAppointment(@NotNull AppointmentViewModel appointment);

        /**
         * reschedule and cancel take no argument, so they act on an appointment the presenter
         * already knows.
         */
        void reschedule();

        void cancel();
    }

    interface View extends ServiceView {
        void showLoading();

        /**
         * The location may be null, so the view must handle a missing map position.
         */
        void showLocation(@Nullable LatLng location);

        void showDealerName(@NotNull String dealerName);

        void showDate(@NotNull String date);

        void showTime(@NotNull String time);

        void showAddress(@NotNull String address1, @NotNull String address2);

        void showPhone(@NotNull String phoneNo);

        /**
         * The description cannot be null here, unlike in ConfirmAppointmentContract.
         */
        void showDescription(@NotNull SpannableStringBuilder statusMessage);

        void showStatus(@NotNull String status);

        void showService(@NotNull String service);
    }
}
