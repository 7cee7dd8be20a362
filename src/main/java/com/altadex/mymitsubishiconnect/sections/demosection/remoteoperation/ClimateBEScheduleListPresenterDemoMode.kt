/*
 * Demo-mode climate schedule list presenter that keeps schedules in ClimateDemoModeData instead of
 * sending edits to a vehicle. The first load fetches the list through the get use case, sorts it,
 * marks every entry inactive and caches it. Later loads read that cache. Saving writes timerList
 * back to the cache and runs a simulated RemoteAC completion through DemoHelper. The
 * demoInitialized flag, shared across saves, limits the success popup to the first save.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation

import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvClimateSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.ClimateBEScheduleListPresenter
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.ClimateDemoModeData
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.EvParametersProviderStub
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.HashMap

class ClimateBEScheduleListPresenterDemoMode(
    parameters: EvParametersProvider,
    getClimateBEScheduleListUseCase: GetClimateBEScheduleListUseCase,
    setClimateBEScheduleListUseCase: SetClimateBEScheduleListUseCase,
    setClimateScheduleErrorMapper: EvClimateSchedulerErrorMapper,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : ClimateBEScheduleListPresenter(
    parameters,
    getClimateBEScheduleListUseCase,
    setClimateBEScheduleListUseCase,
    setClimateScheduleErrorMapper,
    scope,
    analytics
) {

    val getClimateBEScheduleListUseCase: GetClimateBEScheduleListUseCase = getClimateBEScheduleListUseCase
    private val setScheduleUseCase: SetClimateBEScheduleListUseCase = setClimateBEScheduleListUseCase

    // Set after the first save; the confirmation popup is only shown before that.
    var demoInitialized = false

    /**
     * The vehicle always comes from a fresh EvParametersProviderStub, not from the injected
     * parameters.
     */
    override fun getVehicleContext(): Vehicle? {
        return EvParametersProviderStub().getVehicle()
    }

    override fun loadData() {
        // An empty cache is the only trigger for a fetch, so in the demo the use case runs until
        // the first successful response fills the cache.
        if (ClimateDemoModeData.getDemoData().isEmpty()) {
            requiredMvpView().showLoading(R.string.str_loading_dots)

            coroutineScope.launch {
                val sortResponse = getClimateBEScheduleListUseCase.invoke()
                if (sortResponse is ResultAPI.OnSuccess) {
                    mModel = sortResponse.data

                    // Sorting is by name, then by id for equal names, so ("A", 2) and ("A", 1)
                    // come out as id 1 first.
                    val sortedList = sortResponse.data.schedules.sortedWith(compareBy({ it.name }, { it.id })).toMutableList()

                    for (item in sortedList) {
                        // Every fetched schedule starts inactive, and the flags are cleared before
                        // the list is cached.
                        item.isActive = false
                    }
                    timerList = sortedList
                    // The cache holds Any? items, so the list is stored through an unchecked cast
                    // and read back with filterIsInstance in the else branch.
                    @Suppress("UNCHECKED_CAST")
                    ClimateDemoModeData.setDemoData(timerList as MutableList<Any?>)

                    appendTimerName()
                    ensureHVACSettingsInitialized()

                    // Without a vehicle the coroutine returns here, skipping the temperature, the
                    // list refresh and the hideLoading call below.
                    val vehicle = getVehicleContext() ?: return@launch
                    // The response temperature is converted with the temperature unit of the
                    // vehicle's country.
                    val tempStatus = with(VehicleExt) { vehicle.getCountryEnum() }.temperatureUnit().convertTemperature(sortResponse.data.temp)
                    requiredMvpView().setTempStatusTv(tempStatus)
                    requiredMvpView().updateScheduleList()
                } else if (sortResponse is ResultAPI.OnError) {
                    requiredMvpView().showMessage(R.string.ServerErrorOccurred)
                }
                // Reached after both success and error responses, so loading is hidden in either
                // case.
                requiredMvpView().hideLoading()
            }
        } else {
            // A cached load shows no loading indicator and leaves the temperature text as it was.
            timerList = ClimateDemoModeData.getDemoData().filterIsInstance<EvSchedulerListItem>().sortedWith(compareBy({ it.name }, { it.id })).toMutableList()
            appendTimerName()
            requiredMvpView().updateScheduleList()
        }
    }

    override fun addOrUpdateTimer(data: EvSchedulerListItem) {
        super.addOrUpdateTimer(data)
    }

    override fun performSaveSchedule() {
        requiredMvpView().showLoading(R.string.str_updating_dots)
        @Suppress("UNCHECKED_CAST")
        ClimateDemoModeData.setDemoData(timerList as MutableList<Any?>)
        DemoHelper.simulateCompletion(RemoteOperationConstants.OperationName.RemoteAC.toString(), object : ResponseHandler2 {
            override fun handleResponse(response: HashMap<String, Any>) {
                // The handler result is handled in a coroutine launched on the presenter's scope.
                coroutineScope.launch {
                    requiredMvpView().hideLoading()
                    // After the first save the popup is skipped, so the activity stays open.
                    if (!demoInitialized) {
                        mvpView()?.showMessage(
                            R.string.str_schedule_updated_success_msg,
                            object : IPopupCallback() {
                                override fun onPopupDismissed() {
                                    requiredMvpView().finishActivity()
                                }
                            })
                    }
                    // Set whether or not the popup was shown.
                    demoInitialized = true
                }
            }
        })
    }
}
