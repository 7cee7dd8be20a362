/*
 * Pairs a presenter and a view for a dealer's services. The presenter loads, searches and is
 * disposed. The view shows appointment items and a separate list of recommended dealer items.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;


import java.util.List;

public interface DealerServicesContract {

    interface Presenter {
        void load();

        void search(String query);

        /**
         * Gives the presenter a point to release whatever it holds once the screen is gone.
         */
        void dispose();
    }

    interface View extends ServiceView {
        void showServices(List<AppointmentViewModel> items);

        void showRecommendedServices(List<DealerFxViewModel> items);
    }
}
