/*
 * Pairs a presenter and a view for picking customer concerns. The presenter loads, refreshes,
 * searches by query and takes a selected item. The view shows the matching concerns, an empty
 * state or an error.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;


import java.util.List;

public interface CustomerConcernsContract {

    interface Presenter {
        void load();

        void refresh();

        void search(String query);

        void select(DealerServiceViewModel item);
    }

    interface View extends ServiceView {
        /**
         * The query is passed along with the results, so the view knows which search produced this
         * list.
         */
        void showConcerns(List<SelectableItem> concerns, String query);

        void showEmpty();

        void showError(Throwable throwable);
    }
}
