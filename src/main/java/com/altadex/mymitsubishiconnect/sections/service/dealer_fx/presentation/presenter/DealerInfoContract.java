package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.google.android.gms.maps.model.LatLng;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DealerInfoContract {

    interface Presenter {
        void start();

        void stop();

        void selectDealer(@NotNull DealerFxViewModel dealer);
    }

    /**
     * Unlike the other views here, this one does not extend ServiceView, so it gets none of
     * ServiceView's methods.
     */
    interface View {
        void showLoading();
        void showAddress(@NotNull String streetAddress, @NotNull String city);
        void showPhone(@NotNull String phone);
        void showWebsite(@NotNull String url);
        /**
         * The location may be null, so the view must handle having no map position.
         */
        void showLocation(@Nullable LatLng location);
    }
}
