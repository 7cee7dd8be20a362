package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface FindDealerContract {

    interface Presenter {
        void loadDealers();

        /**
         * There are two separate actions on a dealer. selectDealer picks it, and showDealerDetails
         * only opens its details.
         */
        void selectDealer(@NotNull DealerFxViewModel dealer);

        void search(@NotNull String query);

        void showDealerDetails(@NotNull DealerFxViewModel dealer);
    }

    interface View extends ServiceView {
        /**
         * The country arrives as RegionAndCountry.CountryEnum rather than free text.
         */
        void showCountry(@NotNull RegionAndCountry.CountryEnum country);
        void showDealers(@NotNull List<DealerFxViewModel> dealers);
        void showSelectedDealer(@NotNull DealerFxViewModel dealer);
        void showError(@NotNull Throwable error);
    }
}
