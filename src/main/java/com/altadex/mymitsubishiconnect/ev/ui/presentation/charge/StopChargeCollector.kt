/*
 * Applies stop-charge results to EvChargingPresenter's view and charging control. Acknowledge is
 * ignored, and Error only reports a failure message. Success reports success, sets the status to
 * WAITING, bumps the in-app review counter and updates the view.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import kotlinx.coroutines.flow.FlowCollector

internal class StopChargeCollector(private val presenter: EvChargingPresenter) :
    FlowCollector<ROResultAPI<HashMap<String, Any>>> {
    override suspend fun emit(result: ROResultAPI<HashMap<String, Any>>) {
        when (result) {
            is ROResultAPI.Acknowledge -> {}
            is ROResultAPI.Error -> {
                // Unlike a success, an error leaves mChargingControl's status untouched.
                presenter.requiredMvpView().stopChargingFailed(R.string.stop_charge_collector_text_1)
            }

            is ROResultAPI.Success<*> -> {
                presenter.requiredMvpView().stopChargingSuccess(R.string.stop_charge_collector_text_2)
                // If mChargingControl is null this write is skipped, but the view still shows
                // WAITING.
                presenter.mChargingControl?.chargingStatus = EvChargingState.WAITING
                presenter.requiredMvpView().apply {
                    incrementInAppReviewCounter()
                    updateChargingState(EvChargingState.WAITING)
                }
            }
        }
    }

}
