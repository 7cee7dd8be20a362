/*
 * Provides a demo-mode climate presenter that works on a generated vehicle and simulates the
 * remote AC start instead of sending it. The start control is reported disabled and the stop
 * control enabled. startClimate shows loading, then waits on DemoHelper.simulateCompletion before
 * updating the shared ClimateDemoModeData flag and the view.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation

import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.EngineOffROUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.GetEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.UpdateEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.ClimateDemoModeData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BEClimatePresenterDemoMode(
    parameters: EvParametersProvider,
    updateClimateUseCase: UpdateEvClimateUseCase,
    engineOffROUseCase: EngineOffROUseCase,
    getEvClimateUseCase: GetEvClimateUseCase,
    getClimateBEScheduleListUseCase: GetClimateBEScheduleListUseCase,
    errorMapperProvider: EvErrorMapperProvider,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics,
) :
    BEClimatePresenter(parameters, updateClimateUseCase, engineOffROUseCase, getEvClimateUseCase, getClimateBEScheduleListUseCase, errorMapperProvider,scope,analytics) {

    /**
     * Uses the first vehicle of DemoHelper's generated array, so an empty array would throw here.
     */
    override fun getVehicleContext(): Vehicle = DemoHelper.createVehicleArray()[0]

    /**
     * Always reports the start control as disabled, whatever the climate state is.
     */
    override fun shouldStartClimateRODisabled(): Boolean {
        return true
    }

    /**
     * Always reports the stop control as enabled, whatever the climate state is.
     */
    override fun shouldStopClimateRODisabled(): Boolean {
        return false
    }

    /**
     * The remote AC operation is simulated rather than sent. The response flips
     * ClimateDemoModeData.enabled instead of setting it (setEnabled(!getEnabled())), so two successful starts return it to its
     * earlier value.
     */
    override fun startClimate() {
        // Loading appears at once with the engine-start message and is hidden only inside the
        // simulated response handler.
        requiredMvpView().showLoading(R.string.starting_engine)
        DemoHelper.simulateCompletion(RemoteOperationConstants.OperationName.RemoteAC.toString(),object :ResponseHandler2{
            override fun handleResponse(response: HashMap<String, Any>) {
                // The flag change and both view calls run in a coroutine launched in the
                // presenter's scope, in this order: toggle the flag, hide loading, report success.
                scope.launch {
                    ClimateDemoModeData.setEnabled(!ClimateDemoModeData.getEnabled())
                    requiredMvpView().hideLoading()
                    requiredMvpView().onStartSuccess()
                }
            }
        })
    }
}
