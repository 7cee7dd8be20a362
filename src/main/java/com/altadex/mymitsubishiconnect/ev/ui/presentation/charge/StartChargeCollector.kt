/*
 * Applies start-charge results to EvChargingPresenter's charging control and view. Acknowledge is
 * ignored. Error marks both the control and the view as ERROR and reports a failure message.
 * Success marks them CHARGE, bumps the in-app review counter and shows a message.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import kotlinx.coroutines.flow.FlowCollector

internal class StartChargeCollector(private val presenter: EvChargingPresenter) :
    FlowCollector<ROResultAPI<HashMap<String, Any>>> {
    override suspend fun emit(result: ROResultAPI<HashMap<String, Any>>) {
        when (result) {
            is ROResultAPI.Acknowledge -> {}
            is ROResultAPI.Error -> {
                // With no view attached the error is dropped, and mChargingControl's status stays
                // unchanged.
                val mvpView = presenter.mvpView() ?: return
                presenter.startChargeErrorMapper.handleError(mvpView.context(), result)
                presenter.mChargingControl?.chargingStatus = EvChargingState.ERROR
                mvpView.updateChargingState(EvChargingState.ERROR)
                presenter.requiredMvpView().startChargingFailed(R.string.start_charge_collector_text_1)
            }

            is ROResultAPI.Success<*> -> {
                // The status is written before the view is touched. If mChargingControl is null,
                // only the view is updated.
                presenter.mChargingControl?.chargingStatus = EvChargingState.CHARGE
                presenter.requiredMvpView().apply {
                    incrementInAppReviewCounter()
                    showMessage(R.string.start_charge_collector_text_2)
                    updateChargingState(EvChargingState.CHARGE)
                }
            }
        }
    }
}
