/*
 * Pairs a view that shows or hides a services option list with a presenter that loads services or
 * cancels the load.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;

import java.util.List;

public interface ServicesContract {

    interface View extends ServiceView {
        public void showServicesOption(boolean show, List serviceList);
    }

    interface Presenter {
        public void loadServices();

        public void cancel();
    }
}
