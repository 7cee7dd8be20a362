/*
 * Pairs a presenter and a view for recommended services. The presenter loads, refreshes, takes a
 * selection and confirms. The view shows the services as selectable items, an empty state or an
 * error.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;


import java.util.List;

public interface RecommendedServicesContract {

    interface Presenter {
        void load();

        void refresh();

        /**
         * Selection takes a DealerServiceViewModel, while the view is handed SelectableItem rows.
         */
        void select(DealerServiceViewModel item);

        void confirm();
    }

    interface View extends ServiceView {
        void showError(Throwable error);

        void showServices(List<SelectableItem> items);

        void showEmpty();
    }
}
