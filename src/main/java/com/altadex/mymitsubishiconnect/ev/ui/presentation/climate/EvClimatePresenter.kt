/*
 * Drives a climate control screen: loading the current climate state and the climate schedule, and
 * toggling remote climate on or off. On each resume, loadData runs two loads side by side. One
 * load stores the vehicle's status in mACState and its temperature in mClimateProperty. The other
 * finds the next schedule and arms a timer that reloads the schedule when that schedule ends. A
 * start click sends the stored property or an engine-off request, depending on mACState. Each
 * remote operation result arrives as a flow: Success updates the state, Acknowledge is ignored and
 * Error is turned into a view error through a mapper.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.valrira.atsp.service.model.OperationCode
import com.valrira.atsp.service.model.property.ClimateProperty
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.EngineOffROUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.GetEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.UpdateEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvClimateScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStartClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStopClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.findNextScheduler
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.getSecondsFromNow
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Presenter for the Climate screen.
 * Implements [EvClimateContract.Presenter]
 */
class EvClimatePresenter constructor(
    val parameters: EvParametersProvider,
    val updateClimateUsecase: UpdateEvClimateUseCase,
    val engineOffROUseCase: EngineOffROUseCase,
    val getEvClimateUseCase: GetEvClimateUseCase,
    val getEvClimateSchedulerUseCase: GetEvClimateScheduleListUseCase,
    val getClimateBEScheduleListUseCase: GetClimateBEScheduleListUseCase,
    private val errorMapperProvider: EvErrorMapperProvider,
    private val scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : BasePresenter<EvClimateContract.View>(scope, analytics, parameters), EvClimateContract.Presenter<EvClimateContract.View> {

    /**
     * Created on first use; the cast requires the provider to return an EVStartClimateErrorMapper.
     */
    val startClimateErrorMapper: EVStartClimateErrorMapper by lazy {
        errorMapperProvider.evStartClimateErrMapper() as EVStartClimateErrorMapper
    }
    val stopClimateErrorMapper: EVStopClimateErrorMapper by lazy {
        errorMapperProvider.evStopClimateErrMapper() as EVStopClimateErrorMapper
    }

    /**
     * Copied onto the start error mapper just before each start error is handled.
     */
    override var isRequestingChangeTemp: Boolean = false
    var isWarningDialogShowing = false
    /**
     * Taken from parameters in init; when null, temperature and defrost updates are skipped, while
     * startClimate needs it non-null.
     */
    var mClimateProperty: ClimateProperty?
    override lateinit var mScheduler: ClimateControlSchedulerModel
    /**
     * Every assignment, even of the same value, first refreshes the start button through
     * requiredMvpView, so it should only be set while a view is attached. Because the default is
     * STARTED, a click before climate data loads sends a stop request.
     */
    override var mACState: EvClimateModel.Status = EvClimateModel.Status.STARTED
        set(value) {
            requiredMvpView().changeStartBtnState(value)

            field = value
        }

    override var nextSchedule: EvNextSchedule? = null
    /**
     * Reload timer armed by loadScheduler; onDetach cancels and clears it so no reload fires after
     * the view leaves.
     */
    override var nextScheduleTimerTask: Job? = null

    init {
        mClimateProperty = parameters.climateProperty
    }

    override fun dispose() {}

    override fun onDetach() {
        super.onDetach()
        nextScheduleTimerTask?.cancel()
        nextScheduleTimerTask = null
    }

    /**
     * Works on a copy of the loaded model. Its temperature falls back to the stored property's
     * value when it is outside the model's range, and the result is then written back to the
     * property. The next start request therefore sends the shown temperature.
     */
    private suspend fun loadClimateData() {
        requiredMvpView().showLoading(R.string.global_text_updating)
        when (val result = getEvClimateUseCase.invoke()) {
            is ResultAPI.OnSuccess -> {
                var data: EvClimateModel = result.data
                data = data.copy()
                if (!data.isWithinTempRange(data.temp)) {
                    mClimateProperty?.let { data.temp = it.temperature() }
                }
                if (mClimateProperty != null) {
                    mClimateProperty!!.setTemperature(data.temp)
                }

                // Guards the mACState assignment, whose setter requires an attached view.
                if (mvpView() != null) {
                    mACState = data.climateStatus
                    mvpView()?.updateClimateView(data)
                }
            }
            is ResultAPI.OnError -> {
                mvpView()?.showMessage(R.string.global_alert_message_data_updated_error)
            }
        }
        // Runs after both success and error, so the loading indicator is always hidden.
        mvpView()?.hideLoading()
    }

    /*
    * Load schedule of climate and reload it once the next schedule ends.
    * */
    private suspend fun loadScheduler() {
        // PNE vehicles read the schedule list from a different use case; the result is typed
        // loosely, so its data is cast below.
        val result: ResultAPI<*> = if (parameters.vehicle?.modelEnum() != OperationCode.PNE) {
            getEvClimateSchedulerUseCase.invoke()
        } else {
            getClimateBEScheduleListUseCase.invoke()
        }
        if (result is ResultAPI.OnSuccess) {
            mScheduler = result.data as ClimateControlSchedulerModel
            nextSchedule = findNextScheduler(mScheduler.schedules, true, parameters.getCalendarInstance())

            mvpView()?.updateClimateNextSchedule(nextSchedule)
            // Stays null when there is no upcoming schedule. When the timer fires, its callback
            // runs loadScheduler again, which finds the following schedule and arms a new timer.
            val secondsFromNow = nextSchedule?.let { getSecondsFromNow(it.day, it.endTime) }
            setNextScheduleTimer(coroutineScope, secondsFromNow) {
                coroutineScope.launch {
                    loadScheduler()
                }
            }
        } else {
            val isError = result is ResultAPI.OnError
        }
    }

    /**
     * Falls back to NotAvailable when the config, its RO config or the schedule entry is missing.
     */
    override fun getClimateScheduleROStatus(): ROStatusType {
        return parameters.getVehicleConfig()?.roConfig?.climateControlSchedule?.status
            ?: ROStatusType.NotAvailable
    }

    /**
     * Launched in the constructor scope. The flow is collected to completion before the loading
     * indicator is hidden, so it stays visible through Acknowledge and until the final result.
     */
    private fun startClimate() {
        scope.launch {
            requiredMvpView().showLoading(R.string.global_text_climate_on)

            val result = updateClimateUsecase.invoke(mClimateProperty!!, "")
            result.collect { result ->
                when(result) {
                    is ROResultAPI.Success -> {
                        mACState = EvClimateModel.Status.STARTED
                        requiredMvpView().onStartSuccess()
                    }
                    is ROResultAPI.Acknowledge -> {
                        // Do nothing
                    }
                    is ROResultAPI.Error -> {
                        // Synced right before mapping, so the mapper sees the flag's value at the
                        // time of the error rather than at the time of the request.
                        startClimateErrorMapper.isRequestingChangeTemp = isRequestingChangeTemp
                        val errorMapper = startClimateErrorMapper.handleError(requiredMvpView().context(), result)
                        requiredMvpView().handleError(errorMapper)
                    }
                }
            }
            requiredMvpView().hideLoading()
        }
    }

    /**
     * Launched in coroutineScope rather than the constructor scope; otherwise it mirrors
     * startClimate, with STOPPED set on success.
     */
    private fun stopClimate() {
        coroutineScope.launch {
            requiredMvpView().showLoading(R.string.global_text_climate_on)

            val result = engineOffROUseCase.invoke()
            result.collect { result ->
                when(result) {
                    is ROResultAPI.Success -> {
                        mACState = EvClimateModel.Status.STOPPED
                        requiredMvpView().onStopSuccess()
                    }
                    is ROResultAPI.Acknowledge -> {
                        // Do nothing
                    }
                    is ROResultAPI.Error -> {
                        val errorMapper = stopClimateErrorMapper.handleError(requiredMvpView().context(), result)
                        requiredMvpView().handleError(errorMapper)
                    }
                }
            }
            requiredMvpView().hideLoading()
        }
    }

    /**
     * Temperature and defrost are stored before branching, so they are kept even when the click
     * stops climate. For example, STOPPED sends a start with these values, STARTED sends engine
     * off, and any other status does nothing.
     */
    override fun onStartClicked(newTemperature: Float, isDefrostActivated: Boolean) {
        mClimateProperty?.setTemperature(newTemperature)
        mClimateProperty?.setIsDefrost(isDefrostActivated)
        when (mACState) {
            EvClimateModel.Status.STOPPED -> {
                startClimate()
            }
            EvClimateModel.Status.STARTED -> {
                stopClimate()
            }
            else -> {

            }
        }
    }

    override fun onSetClimateClicked() {}

    // Is RHD or LHD vehicle
    override fun isVehicleRHD(): Boolean {
        // Returns false when no vehicle is set.
        return parameters.vehicle?.let { with(VehicleExt) { it.isRightSideDriving() } } ?: false
    }

    /**
     * Runs on every resume. It returns early when no vehicle is selected, a progress view is
     * showing or a warning dialog is open, so a resume during a pending operation does not start
     * another reload.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun loadData() {
        if (AppData.getInstance().getSelectedVehicle() == null) return
        if (mvpView()?.isProgressViewShowing() == true || isWarningDialogShowing) return
        scope.launch {
            // Both loads run concurrently as children of one launch; neither waits for the other.
            async { loadClimateData() }
            async { loadScheduler() }
        }
    }

    /**
     * Returns false when no vehicle is set.
     */
    override fun shouldShowLoHiTemp(): Boolean {
        return parameters.vehicle?.let { with(VehicleExt) { it.isClimateShowHiLo() } } ?: false
    }

    /**
     * Disabled unless the remote AC status is exactly Enabled, which includes the case where the
     * config is missing.
     */
    override fun shouldStartClimateRODisabled(): Boolean {
        return parameters.getVehicleConfig()?.roConfig?.remoteAC?.status != ROStatusType.Enabled
    }

    /**
     * Same rule as the start check, applied to the engine-off status.
     */
    override fun shouldStopClimateRODisabled(): Boolean {
        return parameters.getVehicleConfig()?.roConfig?.engineOff?.status != ROStatusType.Enabled
    }
}
