/*
 * Defines how the service list screen and its presenter talk to each other. The presenter fetches
 * services, turns them into list items and reacts to selections. The view shows the list, errors
 * and dialogs, or starts the chosen service. Progress-bar calls come from ServiceView, which the
 * services option screen also uses.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum;
import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel;
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel;
import com.altadex.mymitsubishiconnect.sections.service.presentation.model.ServiceListModelItem;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;

import java.util.List;

public interface ServiceListContract {

    interface View extends ServiceView {

        public void showError(Throwable throwable);

        public void showDefaultError();

        public void showDialog(String message);

        public void showServiceList(List<ServiceListModelItem> serviceList);

        public void showMotaActiveDialog(SubscriptionModel remoteStart, ServiceListPresenter.MotaState motaState);

        public void startService(ServiceEnum serviceEnum);

        /**
         * Overload that also passes an int value and a flag along with the service to start.
         */
        public void startService(ServiceEnum serviceEnum, int microValue, boolean selfTitle);

        public void openInCarWifiInExternalBrowser();

        public void subscriptionNotAvailable(String subscription);

        public void connectPackageNotAvailable(String subscription, String service);
    }

    interface Presenter {

        public void getServices();

        public void selectItem(ServiceListModelItem serviceListModelItem);

        public void dispose();

        /**
         * Takes domain ServiceModel objects, while View.showServiceList takes ServiceListModelItem
         * objects, so the presenter converts between the two before showing the list.
         */
        public void loadServiceList(List<ServiceModel> serviceList);

        public void createConsumer();
    }
}
