/*
 * Pairs a presenter and a view for transport options. The presenter can be given the option names,
 * loads them, takes one selection, confirms and is disposed. The view shows loading and the
 * options as selectable rows.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;


import java.util.ArrayList;
import java.util.List;

public interface TransportOptionsContract {

    interface Presenter {

        void selectOption(DealerServiceViewModel transportOption);

        void load();

        /**
         * The option names come in as raw strings, while the view gets them back as SelectableItem
         * rows.
         */
        void setOptions(ArrayList<String> transportOptions);

        void confirm();

        void dispose();
    }

    interface View extends ServiceView {

        void showLoading();

        void showOptions(List<SelectableItem> transportOptions);
    }
}
