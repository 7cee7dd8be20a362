/*
 * Pairs a presenter and a view for finding a dealer. The presenter loads dealers, searches,
 * selects one, or opens a dealer's details. The view shows the country, the dealer list, the
 * selected dealer or an error.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;


import java.util.List;

public interface FindDealerContract {

    interface Presenter {
        void loadDealers();

        void selectDealer(DealerFxViewModel dealer);

        void search(String query);

        /**
         * This is kept apart from selectDealer, so opening a dealer's details is a different
         * action from choosing that dealer.
         */
        void showDealerDetails(DealerFxViewModel dealer);
    }

    interface View extends ServiceView {
        void showCountry(RegionAndCountry.CountryEnum country);
        void showDealers(List<DealerFxViewModel> dealers);
        void showSelectedDealer(DealerFxViewModel dealer);
        void showError(Throwable error);
    }
}
