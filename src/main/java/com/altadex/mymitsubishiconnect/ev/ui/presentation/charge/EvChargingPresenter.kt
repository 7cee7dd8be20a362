/*
 * Drives the EV charging screen by polling the vehicle's charging status, pushing only changed
 * values to the view, and sending start and stop commands. While the screen is resumed, a
 * coroutine loop refetches the status every five seconds and keeps the latest result in
 * mChargingControl, which the start and stop checks read. A second path loads the charge
 * schedules, shows the next one and arms a timer that reloads them when it fires. On pause the
 * last status is saved and both jobs are cancelled; initiate later renders that saved copy before
 * the first network result arrives.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.valrira.atsp.service.model.property.Units.DistanceUnit
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState.CHARGE
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState.NIL
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState.NO_CHARGER
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState.WAITING
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetLocalChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StartEvChargingUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StopEvChargingUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StoreChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvChargeScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.EvStartChargeErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.findNextScheduler
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.getSecondsFromNow
import com.altadex.mymitsubishiconnect.extras.formatDate
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.altadex.mymitsubishiconnect.tools.DLog

import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Presenter for the EV charging screen.
 *
 * @param parameters The setup parameter
 */
class EvChargingPresenter(
    parameters: EvParametersProvider,
    val chargingUseCaseStart: StartEvChargingUseCase,
    val chargingUseCaseStop: StopEvChargingUseCase,
    val getChargingControlUseCase: GetChargingControlUseCase,
    val storeChargingControlUseCase: StoreChargingControlUseCase,
    val getLocalChargingControlUseCase: GetLocalChargingControlUseCase,
    val getChargingSchedulerUseCase: GetEvChargeScheduleListUseCase,
    val startChargeErrorMapper: EvStartChargeErrorMapper,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : BaseChargingPresenter<EvChargingContract.View>(
    parameters,
    scope,
    analytics
),
    EvChargingContract.Presenter<EvChargingContract.View> {

    companion object {
        const val TAG = "EvChargingPresenter"
    }

    private val instanceTag = "EvChargingPresenter"

    /**
     * Handle to the polling loop from getDataContinuously; it is cancelled on pause, on refresh
     * and by getData after a failed fetch, so polling stops after the first error until the screen
     * resumes or refresh is pressed.
     */
    var getDataJob: Job? = null
    /**
     * Last status applied to the view; onGetDataSuccessHandler diffs new results against it, and
     * start, stop and the verify methods read or overwrite its chargingStatus.
     */
    override var mChargingControl: ChargingControlModel? = null
    override var mNextSchedule: EvNextSchedule? = null
    override var nextScheduleTimerTask: Job? = null
    /** True while a charging-status fetch is running; the refresh button waits for false. */
    override var isGetChargingInProgress = MutableLiveData(false)

    /**
     * Read from parameters on first access and then reused.
     */
    val distanceUnit: DistanceUnit by lazy {
        parameters.distanceUnit
    }

    /**
     * Returns true only when the fetch succeeded; startBtnClick uses this to decide whether a
     * start or stop may proceed.
     */
    private suspend fun getData(): Boolean {
        var result = false
        isGetChargingInProgress.value = true
        val response = getChargingControlUseCase.invoke()
        isGetChargingInProgress.value = false
        when (response) {
            is ResultAPI.OnSuccess -> {
                result = true
                onGetDataSuccessHandler(response.data)
            }
            is ResultAPI.OnError -> {
                DLog.d(instanceTag, "getData() - On Error: ${response.exception.message}")
                mvpView()?.let {
                    fetchChargeErrorMapper.handleError(it.context(), response.exception)
                }
                // Cancelling here ends the polling loop even when getData was called from
                // startBtnClick, because getDataJob refers to the loop and not to the caller's
                // coroutine.
                getDataJob?.cancel()
            }
        }

        return result
    }

    /**
     * Fetches once at once and then once per delayMillis forever, so with the 5000 default a
     * status arrives roughly every five seconds until the returned Job is cancelled.
     */
    private fun getDataContinuously(delayMillis: Long = 5000L) = coroutineScope.launch {
        Log.d(TAG, "getDataContinuously: Update data")
        getData()

        while (true) {
            delay(delayMillis)
            getData()
        }
    }

    private fun getNextChargeSchedule() {
        coroutineScope.launch {
            // Only a successful response is handled; on error the previous mNextSchedule and timer
            // stay as they were.
            val response = getChargingSchedulerUseCase.invoke()
            if (response is ResultAPI.OnSuccess) {
                val schedules = response.data.schedules
                val nextSchedule =
                    findNextScheduler(schedules, false, mParameters!!.calendarInstance)

                mNextSchedule = nextSchedule
                mvpView()?.updateNextScheduleText(nextSchedule)

                // Null when there is no next schedule, and that null is passed on to
                // performSetNextScheduleTimer as well.
                val seconds = nextSchedule?.run {
                    getSecondsFromNow(this.day, this.endTime)
                }

                performSetNextScheduleTimer(seconds)
            }
        }
    }

    private fun onGetDataSuccessHandler(result: ChargingControlModel) {
        // Without a view the result is dropped and mChargingControl is not updated, so the next
        // result is still diffed against the older value.
        val view = mvpView() ?: return

        with(view) {
            result.apply {
                // update charging level
                val lastChargingLevel = mChargingControl?.batteryLevel
                if (batteryLevel != lastChargingLevel) {
                    updateChargingLevel(batteryLevel)
                }

                // Update charging state
                if (chargingStatus != mChargingControl?.chargingStatus)
                    updateChargingState(chargingStatus)

                // Update completion time
                if (timeToFullCharge != mChargingControl?.timeToFullCharge) {
                    timeToFullCharge?.let {
                        // Splits the value into whole hours and the rest; for example 135 gives
                        // hour 2 and min 15.
                        val hour = it / 60
                        val min = it % 60
                        updateCompletionTime(hour, min)
                    }
                }

                // last reset timestamp
                val timeStampText = timeStamp?.let {
                    it.formatDate(
                        context().getString(R.string.VHR_DETAIL_USER_FORMAT),
                        TimeZone.getDefault().id,
                        context().getLocale()
                    )
                } ?: ""
                updateLastResetText(timeStampText)

                // driving range
                val range = cruisingRange?.toInt() ?: -1
                updateRange(range)
            }

            // Stored after the comparisons, because they need the previous value.
            mChargingControl = result
        }
    }

    private fun start() {
        coroutineScope.launch {
            mvpView()?.showLoading(R.string.PLEASE_WAIT)

            // Collects every emission of the start flow; Acknowledge is ignored, and the loading
            // indicator is hidden only after the flow completes.
            chargingUseCaseStart.invoke().collect {
                when (it) {
                    is ROResultAPI.Success -> {
                        // Updated locally so the verify checks see CHARGE before the next poll
                        // returns.
                        mChargingControl?.chargingStatus = EvChargingState.CHARGE

                        requiredMvpView().apply {
                            incrementInAppReviewCounter()
                            showMessage(R.string.EV_CHARGE_START_SUCCESS)
                            updateChargingState(EvChargingState.CHARGE)
                        }

                    }

                    is ROResultAPI.Acknowledge -> Unit

                    is ROResultAPI.Error -> {
                        // The ERROR state is set only when a view exists to show the mapped
                        // message.
                        mvpView()?.let { viewNullable ->
                            val errorMessage =
                                startChargeErrorMapper.handleError(viewNullable.context(), it)
                            mChargingControl?.chargingStatus = EvChargingState.ERROR

                            viewNullable.apply {
                                updateChargingState(EvChargingState.ERROR)
                                handleError(errorMessage)
                            }
                        }
                    }
                }
            }

            mvpView()?.hideLoading()
        }
    }

    private fun stop() {
        coroutineScope.launch {
            requiredMvpView().showLoading(R.string.PLEASE_WAIT)

            chargingUseCaseStop.invoke().collect {
                when (it) {
                    is ROResultAPI.Success -> {
                        // After a successful stop the local state becomes WAITING, which lets
                        // verifyAndPerformStart start again.
                        mChargingControl?.chargingStatus = EvChargingState.WAITING

                        requiredMvpView().apply {
                            incrementInAppReviewCounter()
                            updateChargingState(EvChargingState.WAITING)
                        }
                    }

                    is ROResultAPI.Acknowledge -> Unit

                    is ROResultAPI.Error -> {
                        requiredMvpView().showMessage(R.string.REQUEST_FAILED)
                    }
                }
            }

            requiredMvpView().hideLoading()
        }
    }

    private fun verifyAndPerformStart() {
        // NIL and WAITING may start; a pending schedule under WAITING first asks the user through
        // showTimerWillCancelPopup, and start runs only from that callback.
        when (mChargingControl?.chargingStatus) {
            NO_CHARGER -> {
                requiredMvpView().startChargingFailed(R.string.EV_CHARGE_START_ERR_NO_PLUG)
            }
            NIL -> {
                start()
            }
            WAITING -> {
                if (mNextSchedule != null) {

                    requiredMvpView().showTimerWillCancelPopup {
                        start()
                    }
                } else {
                    start()
                }
            }
            CHARGE -> {
                requiredMvpView().showMessage(R.string.you_are_already_charging)
            }
            else -> {
                requiredMvpView().startChargingFailed(R.string.EV_CHARGE_START_ERR_GENERAL)
            }
        }
    }

    private fun verifyAndPerformStop() {
        // Stopping is allowed only from CHARGE; any other state shows a general stop error.
        if (mChargingControl?.chargingStatus == CHARGE) {
            stop()
        } else {
            requiredMvpView().showMessage(R.string.EV_CHARGE_STOP_ERR_GENERAL)
        }
    }

    override fun initiate() {
        // Renders the locally stored status, if any, so the screen has values before polling
        // begins.
        getLocalChargingControlUseCase.invoke()?.also {
            onGetDataSuccessHandler(it)
        }
    }

    override fun onDetach() {
        Log.d(instanceTag, "onDetach")
        super.onDetach()
    }

    @OnLifecycleEvent(
        Lifecycle.Event.ON_PAUSE
    )
    fun onFragmentPaused() {
        // Saves the current status so initiate can show it next time; it is saved before the jobs
        // are cancelled.
        storeChargingControlUseCase.invoke(mChargingControl)

        getDataJob?.cancel()
        nextScheduleTimerTask?.cancel()
    }

    @OnLifecycleEvent(
        Lifecycle.Event.ON_RESUME
    )
    fun onFragmentResumed() {
        // Polling and the schedule timer are restarted here because onFragmentPaused cancels both.
        getDataJob = getDataContinuously()
        getNextChargeSchedule()
    }

    /**
     * Calls [setNextScheduleTimer] so that the next charge schedule
     * is reloaded when the timer fires
     */
    override fun performSetNextScheduleTimer(seconds: Long?) {
        // Each firing reloads the schedules, and getNextChargeSchedule arms the timer again for
        // the schedule after it.
        setNextScheduleTimer(coroutineScope, seconds) {
            DLog.d(TAG, "performSetNextScheduleTimer: TRIGGERED")
            getNextChargeSchedule()
        }
    }

    override fun refreshBtnClick() {
        // The old loop is cancelled first so that two polling loops never run side by side.
        getDataJob?.cancel()
        getDataJob = getDataContinuously()
    }

    override fun scheduleBtnClick() {
        requiredMvpView().startChargeScheduleActivity()
    }

    override fun startBtnClick() {
        coroutineScope.launch {
            suspend fun getUpdatedVehicleStatus(): Boolean {
                mvpView()?.showLoading(R.string.PLEASE_WAIT)
                val result = getData()
                mvpView()?.hideLoading()
                return result
            }

            // Read before the refresh, so the choice between stop and start follows the status the
            // user saw; verifyAndPerformStop then checks the refreshed status, and if charging has
            // ended in the meantime it shows the stop error.
            val shouldStopCharging = mChargingControl?.chargingStatus == CHARGE

            when {
                getUpdatedVehicleStatus() -> {
                    when {
                        shouldStopCharging -> verifyAndPerformStop()
                        else -> verifyAndPerformStart()
                    }
                }
                else -> {
                    // Any failed refresh blocks the action, and the same start error is shown even
                    // when a stop was intended.
                    requiredMvpView().startChargingFailed(R.string.EV_CHARGE_START_ERR_GENERAL)
                }
            }
        }
    }
}
