/*
 * Loads the service list in the injected coroutine scope and tells the view whether any service
 * should be shown. loadServices shows the progress bar, runs the use case, keeps the last
 * successful list in services and then hides the bar. cancel ends the scope, and launches made
 * after that do not run.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.presenter

import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.service.ServiceListUseCase
import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ServicesPresenter(
    val view: ServicesContract.View,
    private val serviceUseCase: ServiceListUseCase,
    private val coroutineScope: CoroutineScope
) : ServicesContract.Presenter {

    private var services: List<ServiceModel> = emptyList()

    override fun loadServices() {
        view.showProgressBar()
        coroutineScope.launch {
            val result = serviceUseCase.run()
            if (result is ResultAPI.OnSuccess) {
                var hasVisibleService = false
                for (service in result.data) {
                    // Once one visible service is found the flag stays true. The full list, hidden
                    // services included, still goes to the view.
                    if (service.isVisible()) {
                        hasVisibleService = true
                    }
                }
                services = result.data
                view.showServicesOption(hasVisibleService, services)
            } else if (result is ResultAPI.OnError && result.exception !is UseCaseException.NullParameters) {
                view.showServicesOption(false, services)
            }
            view.hideProgressBar()
        }
    }

    private fun ServiceModel.isVisible(): Boolean {
        if ((AppData.getInstance().isJapanSecondaryUser && subcategory == ServiceEnum.MOTA_SERVICE.subcategory) && status == SubscriptionStatus.ACTIVE) {
            return false
        }
        // A null viewable counts as hidden.
        return (status == SubscriptionStatus.ACTIVE && viewable == true)
    }

    override fun cancel() {
        coroutineScope.cancel()
    }

}
