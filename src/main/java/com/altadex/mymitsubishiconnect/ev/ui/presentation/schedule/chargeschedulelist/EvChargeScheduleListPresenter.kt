/*
 * Loads the vehicle's charge schedule list, shows it sorted, and sends the edited list back as a
 * remote operation. loadData caches the fetched model in mModel and puts its schedules into the
 * inherited timerList. performSaveSchedule then writes timerList into that cached model, or into a
 * new model if nothing was loaded, and collects the operation's results. Loading is shown at the
 * start of each call and hidden once its coroutine finishes.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.util.Log
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvChargeScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetEvChargeScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvChargeSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Presenter implementation for EV charge schedule list.
 * Handles data loading, saving, error handling, and UI updates.
 */
class EvChargeScheduleListPresenter(
    val parameters: EvParametersProvider,
    private val getChargeScheduleListUseCase: GetEvChargeScheduleListUseCase,
    val setChargeScheduleListUseCase: SetEvChargeScheduleListUseCase,
    val setChargeScheduleErrorMapper: EvChargeSchedulerErrorMapper,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics,
) : EvScheduleListPresenter<EvScheduleListContract.View>(
    scope,
    analytics,
    parameters
) {
    /**
     * Null until loadData succeeds, and it stays null if loading fails; the save path then builds
     * a fresh model.
     */
    private var mModel: ChargingControlSchedulerModel? = null

    override fun createNewScheduleListItem(): EvSchedulerListItem {
        // Start and end both use the current time, so a new entry begins as a zero-length window.
        val timeNow = Date().time
        return EvSchedulerListItem(startTime = timeNow, endTime = timeNow)
    }


    override fun loadData() {
        requiredMvpView().showLoading(R.string.loading)
        coroutineScope.launch {
            val response = getChargeScheduleListUseCase()
            if (response is ResultAPI.OnSuccess<*>) {
                mModel = response.data as ChargingControlSchedulerModel
                // Sorting by name, with id breaking ties, keeps the order stable when two
                // schedules share a name.
                val scheduleList = (response.data as ChargingControlSchedulerModel).schedules.sortedWith(
                    compareBy(
                    EvSchedulerListItem::name,
                    EvSchedulerListItem::id
                )
                ).toMutableList()
                timerList = scheduleList
                // Runs after timerList is replaced so it sees the newly loaded entries.
                appendTimerName()
                requiredMvpView().updateScheduleList()
            } else if (response is ResultAPI.OnError) {
                // Any error is shown as a network message, whatever its cause.
                requiredMvpView().showMessage(R.string.no_network_connection)
            }
            requiredMvpView().hideLoading()
        }
    }


    override fun performSaveSchedule() {
        requiredMvpView().showLoading(R.string.loading)

        coroutineScope.launch {
            // The fallback model uses the vehicle's VIN, the scheduler operation name and 0 for
            // its last argument.
            val schedulerModel = mModel ?: ChargingControlSchedulerModel(parameters.vin, RemoteOperationConstants.OperationName.RemoteChargingControlScheduler.toString(), timerList, 0)
            // Needed even for the cached model, because its schedules still hold the list from
            // load time.
            schedulerModel.schedules = timerList

            // Collection suspends until the flow ends, so one save can handle an acknowledge and
            // then a final error or success.
            setChargeScheduleListUseCase(schedulerModel).collect {
                when(it){
                    is ROResultAPI.Acknowledge -> {
                        Log.d("DEBUG-ChargingControl2", "performSaveSchedule: Acknowledged RO API")
                    }
                    is ROResultAPI.Error -> {
                        // If no view is attached, the error is dropped without being shown or
                        // printed.
                        mvpView()?.let { view ->
                            it.exception.printStackTrace()
                            val errorParameter = setChargeScheduleErrorMapper.handleError(view.context(), it)
                            view.handleError(errorParameter)
                        }
                    }
                    is ROResultAPI.Success -> {
                        val reasonCode = (it.data as HashMap<*, *>).get("reasonCode")
                        // A reasonCode of "2002" picks the cancel-success text; any other value,
                        // or none, shows plain success.
                        val messageRes = if (reasonCode == "2002") {
                            R.string.cancel_successed_please_check_vehicle_status
                        } else {
                            R.string.success
                        }
                        mvpView()?.showMessage(messageRes, object : IPopupCallback() {
                            override fun onPopupDismissed() {
                                // The screen closes only after the user dismisses the success
                                // popup.
                                mvpView()?.finishActivity()
                            }
                        })
                    }
                }
            }

            // Runs once the flow completes, whichever result came last.
            mvpView()?.hideLoading()
        }
    }
}
