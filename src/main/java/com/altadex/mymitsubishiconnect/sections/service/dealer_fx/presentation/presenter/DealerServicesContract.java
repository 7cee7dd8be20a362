package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface DealerServicesContract {

    interface Presenter {
        void load();

        void search(@NotNull String query);

        /**
         * This is the presenter's teardown call.
         */
        void dispose();
    }

    interface View extends ServiceView {
        void showServices(@NotNull List<DealerServiceViewModel> items);

        /**
         * Recommended services have their own call, separate from the list passed to showServices.
         */
        void showRecommendedServices(@NotNull List<DealerServiceViewModel> items);
    }
}
