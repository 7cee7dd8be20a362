/*
 * Presenter for a list of climate-control schedules. It loads them through a use case, keeps them
 * sorted in the inherited timerList, shows the stored temperature, and sends the edited list back
 * through a save use case that reports its progress as a flow. loadData sets mModel, so a save
 * made after a successful load reuses the loaded model. Otherwise the save builds a new model from
 * the VIN and the temperature text shown on the view.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.util.Log
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.property.ClimateProperty
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvClimateScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetEvClimateScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvClimateSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date

class EvClimateScheduleListPresenter(
    val parameters: EvParametersProvider,
    private val getClimateScheduleListUseCase: GetEvClimateScheduleListUseCase,
    val setClimateScheduleListUseCase: SetEvClimateScheduleListUseCase,
    val setClimateScheduleErrorMapper: EvClimateSchedulerErrorMapper,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : EvScheduleListPresenter<EvClimateScheduleListContract.View>(scope, analytics, parameters),
    EvClimateScheduleListContract.Presenter<EvClimateScheduleListContract.View> {
    /**
     * Stays null until a load succeeds; performSaveSchedule checks it to choose between reusing
     * the loaded model and building a new one.
     */
    private var mModel: ClimateControlSchedulerModel? = null
    /**
     * Read from parameters only once, when the presenter is constructed.
     */
    var mClimateProperty: ClimateProperty = parameters.getClimateProperty()

    override fun createNewScheduleListItem(): EvSchedulerListItem {
        // A new item has no repeat days and no times yet.
        return EvSchedulerListItem()
    }

    override fun loadData() {
        requiredMvpView().showLoading(R.string.please_wait)
        coroutineScope.launch {
            getClimateScheduleListUseCase().also {
                if (it is ResultAPI.OnSuccess) {
                    mModel = it.data
                    // Schedules are sorted by name, then by id. For example, two schedules both
                    // named "A" with ids 5 and 2 come out as id 2, then id 5. The sort runs before
                    // appendTimerName, so that call sees the sorted order.
                    timerList = (it.data.schedules.sortedWith(compareBy({ schedule -> schedule.name }, { schedule -> schedule.id })).toMutableList())
                    appendTimerName()
                    // The non-null assertion throws inside the coroutine if no vehicle is
                    // selected.
                    val vehicle = AppData.getInstance().selectedVehicle!!
                    // The raw temperature is converted through the selected vehicle's country
                    // config before it is shown.
                    requiredMvpView().setTempStatusTv(with(VehicleExt) { vehicle.getCountryEnum() }.countryConfig.convertTemperature(it.data.temp))
                    requiredMvpView().updateScheduleList()
                } else if (it is ResultAPI.OnError) {
                    // On error, timerList and mModel keep their earlier values.
                    requiredMvpView().showMessage(R.string.generic_error)
                }
            }
            // Runs after either branch, and also when the result is neither success nor error.
            requiredMvpView().hideLoading()
        }
    }

    override fun performSaveSchedule() {
        requiredMvpView().showLoading(R.string.please_wait)
        coroutineScope.launch {
            // The fallback parses the displayed temperature text with toFloat, which throws
            // NumberFormatException if that text is not a number.
            val model = mModel ?: ClimateControlSchedulerModel(
                parameters.vin,
                RemoteOperationConstants.OperationName.RemoteClimateControlScheduler.toString(),
                requiredMvpView().getTempStatusTv().toFloat(),
                ArrayList(),
                0
            )
            // Overwrites the model's schedules with the current timerList, so the edits made on
            // screen are what get sent.
            model.schedules = timerList
            // The flow can emit more than one result. Acknowledge is only logged, and Success or
            // Error then drives the UI.
            setClimateScheduleListUseCase(model).collect {
                if (it is ROResultAPI.Success) {
                    val reasonCode = it.data.get("reasonCode")
                    // A reasonCode of "2002" selects the PIN-required message. Any other value, or
                    // a missing one, selects the plain success message.
                    mvpView()?.showMessage(if (reasonCode == "2002") {
                        R.string.successful_save_schedule_pin_required
                    } else {
                        R.string.successful_save_schedule
                    }, object : IPopupCallback() {
                        // Dismissing the popup closes the screen.
                        override fun onPopupDismissed() {
                            requiredMvpView().finishActivity()
                        }
                    })
                } else if (it is ROResultAPI.Acknowledge) {
                    Log.d("DEBUG-Climatecontrol", "performSaveSchedule: Acknowledged RO API");
                } else if (it is ROResultAPI.Error) {
                    // If the view is detached, this error emission is skipped.
                    val mvpView = mvpView() ?: return@collect
                    it.exception.printStackTrace()
                    val resultError = setClimateScheduleErrorMapper.handleError(mvpView.context(), it)
                    mvpView.handleError(resultError)
                }
            }
            // Reached only after the flow completes. It is null-safe because the view may be gone
            // by then.
            mvpView()?.hideLoading()
        }
    }


}
