/*
 * Requests an estimated charging cost for a payload and reports the outcome to the attached view.
 * getChargingCost launches on the coroutineScope provided by BasePresenter, shows a loading
 * indicator, and suspends on the use case. It then hands the view either the total estimated cost
 * or an error message, and hides the loader last.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.model.payload.GetChargingCostPayload
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetChargingCostUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date

class EvChargingSimulationPresenter(
    val parameters: EvParametersProvider,
    private val getChargingCostUseCase: GetChargingCostUseCase,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : BasePresenter<EvChargingSimulationContract.View>(scope, analytics, parameters),
    EvChargingSimulationContract.Presenter<EvChargingSimulationContract.View> {

    override fun setUp() {

    }

    override fun saveData(date: Date) {

    }

    fun getChargingCost(payload: GetChargingCostPayload) {
        coroutineScope.launch {
            mvpView()?.showLoading(R.string.av_f_ui_checking_turn_on_error)
            val response = getChargingCostUseCase(payload)
            // Only OnSuccess and OnError reach the view; any other result skips both callbacks,
            // yet hideLoading below still runs. Each view call is skipped while mvpView() returns
            // null.
            if (response is ResultAPI.OnSuccess) {
                mvpView()?.onGetChargeSuccess(response.data.totalEstimatedCost)
            } else if (response is ResultAPI.OnError) {
                mvpView()?.onError(R.string.error_msg_en)
            }
            mvpView()?.hideLoading()
        }
    }
}
