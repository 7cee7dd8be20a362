package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import android.text.SpannableStringBuilder;

import com.google.android.gms.maps.model.LatLng;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfirmAppointmentContract {

    interface Presenter {
        void load();
        void confirm();
        void cancel();
    }

    interface View extends ServiceView {
        void showProgress();
        /**
         * The location may be null, so the view must handle a missing map position.
         */
        void showLocation(@Nullable LatLng location);
        void showDealerName(@NotNull String name);
        void showTitle(@NotNull String title);
        void showDate(@NotNull String date);
        void showTime(@NotNull String time);
        void showAddress(@NotNull String address1, @NotNull String address2);
        /**
         * The description may be null, unlike the other text fields, so the view must cope with
         * having none.
         */
        void showDescription(@Nullable SpannableStringBuilder content);
    }
}
