/*
 * Pairs a presenter and a view for factory-scheduled services grouped by odometer interval. The
 * presenter loads, starts, switches the chosen interval, toggles single services and confirms. The
 * view shows a title, the intervals, the services for an interval and a loading state.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.OdometerIntervalsViewModel;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;


import java.util.List;

public interface FactoryServicesContract {

    interface Presenter {
        void load();
        void selectInterval(OdometerIntervalsViewModel interval);
        /**
         * Toggling takes the same SelectableItem that showServices delivered, so the item's
         * selected flag is what changes.
         */
        void toggleService(SelectableItem item);
        void start();
        void confirm();
    }

    interface View extends ServiceView {
        void showTitle(String title);
        void showServices(List<SelectableItem> services);
        void showIntervals(List<OdometerIntervalsViewModel> intervals);
        void showLoading();
    }
}
