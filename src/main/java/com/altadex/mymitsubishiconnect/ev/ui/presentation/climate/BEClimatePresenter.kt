/*
 * Drives the climate-control screen for battery-electric vehicles: it loads the current climate
 * state and the climate schedule, and sends remote start and stop commands through use cases.
 * loadData runs both loads at the same time, and onStartClicked fills the shared mClimateProperty
 * before it starts or stops climate based on mACState. lastClimateResponse keeps the latest server
 * state, and getEngineOffOptions and the Rx-model branch of onStartClicked read their defaults
 * from it. Errors from remote commands go through the start or stop error mapper before the view
 * shows them.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.ClimateStopProperty
import com.valrira.atsp.service.model.property.enums.FanMode
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.EngineOffROUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.GetEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.UpdateEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.EvStartChargeErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.charge.EvFetchChargeErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.BEStartClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStartClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStopClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvChargeSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvClimateSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.vhr.EVVHRErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.findNextScheduler
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.getSecondsFromNow
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

open class BEClimatePresenter(
    val parameters: EvParametersProvider,
    val updateClimateUsecase: UpdateEvClimateUseCase,
    val engineOffROUseCase: EngineOffROUseCase,
    val getEvClimateUseCase: GetEvClimateUseCase,
    val getClimateBEScheduleListUseCase: GetClimateBEScheduleListUseCase,
    private val errorMapperProvider: EvErrorMapperProvider,
    internal val scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : BasePresenter<EvClimateContract.View>(scope, analytics, parameters),
    EvClimateContract.Presenter<EvClimateContract.View> {
    /**
     * HVAC settings that onStartClicked sends. They come from the server in
     * updateHVACSettingsIfNeeded, or from the user through userUpdateHVACSettings.
     */
    var hvacSettings: EvClimateModel.HVACSettings? = null
        private set
    /**
     * Set from outside and copied into the start mapper right before a start error is mapped, so
     * the mapping can tell whether a temperature change was in progress.
     */
    override var isRequestingChangeTemp: Boolean = false
    /**
     * Once true, server loads stop overwriting hvacSettings, so the user's edits survive a later
     * ON_RESUME reload.
     */
    private var isUserUpdateHVACSettings: Boolean = false
    /**
     * While true, loadData does nothing, so a dialog on screen is not interrupted by a reload.
     */
    var isWarningDialogShowing: Boolean = false

    // Picks the provider's mapper matching the requested type; unsupported types are rejected
    val startClimateErrorMapper: BEStartClimateErrorMapper by lazy {
        val provider = errorMapperProvider
        val mapperClass: KClass<*> = BEStartClimateErrorMapper::class
        when (mapperClass) {
            EVStartClimateErrorMapper::class -> provider.evStartClimateErrMapper() as BEStartClimateErrorMapper
            BEStartClimateErrorMapper::class -> provider.beStartClimateErrMapper() as BEStartClimateErrorMapper
            EVStopClimateErrorMapper::class -> provider.evStopClimateErrMapper() as BEStartClimateErrorMapper
            EVVHRErrorMapper::class -> provider.vhrErrorMapper() as BEStartClimateErrorMapper
            EvChargeSchedulerErrorMapper::class -> provider.evChargeScheduleErrMapper() as BEStartClimateErrorMapper
            EvClimateSchedulerErrorMapper::class -> provider.evClimateScheduleErrMapper() as BEStartClimateErrorMapper
            EvStartChargeErrorMapper::class -> provider.evChargeStartErrMapper() as BEStartClimateErrorMapper
            EvFetchChargeErrorMapper::class -> provider.fetchChargeErrMapper() as BEStartClimateErrorMapper
            else -> throw ClassNotFoundException("This Error Mapper is not supported by this provider, please add this inside EvErrorMapperProvider.provide method")
        }
    }

    /**
     * mapperClass is fixed to EVStopClimateErrorMapper::class, so this picks the provider's
     * evStopClimateErrMapper.
     */
    val stopClimateErrorMapper: EVStopClimateErrorMapper by lazy {
        val provider = errorMapperProvider
        val mapperClass: KClass<*> = EVStopClimateErrorMapper::class
        when (mapperClass) {
            EVStartClimateErrorMapper::class -> provider.evStartClimateErrMapper() as EVStopClimateErrorMapper
            BEStartClimateErrorMapper::class -> provider.beStartClimateErrMapper() as EVStopClimateErrorMapper
            EVStopClimateErrorMapper::class -> provider.evStopClimateErrMapper() as EVStopClimateErrorMapper
            EVVHRErrorMapper::class -> provider.vhrErrorMapper() as EVStopClimateErrorMapper
            EvChargeSchedulerErrorMapper::class -> provider.evChargeScheduleErrMapper() as EVStopClimateErrorMapper
            EvClimateSchedulerErrorMapper::class -> provider.evClimateScheduleErrMapper() as EVStopClimateErrorMapper
            EvStartChargeErrorMapper::class -> provider.evChargeStartErrMapper() as EVStopClimateErrorMapper
            EvFetchChargeErrorMapper::class -> provider.fetchChargeErrMapper() as EVStopClimateErrorMapper
            else -> throw ClassNotFoundException("This Error Mapper is not supported by this provider, please add this inside EvErrorMapperProvider.provide method")
        }
    }

    /**
     * Latest climate state from the server. Engine-off options and Rx-model HVAC defaults read
     * from it, so it is null until loadClimateData succeeds.
     */
    var lastClimateResponse: EvClimateModel? = null
        private set
    /**
     * Drives the start button as a toggle: STOPPED means the next click starts climate, and
     * STARTED means it stops climate. It begins as STARTED, so a click before the first load sends
     * a stop.
     */
    override var mACState: EvClimateModel.Status = EvClimateModel.Status.STARTED
        set(value) {
            // The view is updated before the field is stored, so this property should only be set
            // while a view is attached. loadClimateData checks mvpView() before setting it.
            requiredMvpView().changeStartBtnState(value)
            field = value
        }
    /**
     * Assigned only when the schedule loads successfully. It stays uninitialized until then.
     */
    override lateinit var mScheduler: ClimateControlSchedulerModel
    override var nextSchedule: EvNextSchedule? = null
    override var nextScheduleTimerTask: Job? = null
    var mClimateProperty: ClimateProperty? = null

    init {
        // The climate property is read once when the presenter is built and then changed in place
        // by the start flow.
        mClimateProperty = parameters.getClimateProperty()
    }

    /**
     * True only when a vehicle is present and it passes isDg2025OrLater or isExModel. With no
     * vehicle, the result is false.
     */
    private fun allowConfigHVACSettings() : Boolean {
        return parameters.getVehicle()?.let { vehicle ->
            with(VehicleExt) { vehicle.isDg2025OrLater() } || with(VehicleExt) { vehicle.isExModel() }
        } == true
    }

    /**
     * Only Rx models get engine-off options. Any other vehicle, or no vehicle, returns null. This
     * needs mClimateProperty to be non-null, because of the !! below.
     */
    private fun getEngineOffOptions(): HashMap<String, Any>? {
        parameters.getVehicle()?.let { vehicle: Vehicle ->
            if (with(VehicleExt) { vehicle.isRxModel() }) {
                val stopClimateProperty = ClimateStopProperty(mClimateProperty!!)
                // A missing or non-positive pos falls back to 1. For example, a null pos or a pos
                // of 0 gives 1, and a pos of 3 stays 3.
                val pos: Int = if (lastClimateResponse?.pos == null) 1
                else if (lastClimateResponse?.pos!! > 0) lastClimateResponse?.pos!! else 1
                stopClimateProperty.pos = pos

                // With no earlier climate response, def falls back to 0 and tmp to an empty
                // string.
                val def: Int = lastClimateResponse?.def ?: 0
                stopClimateProperty.def = def

                val tmp: String = lastClimateResponse?.tmp ?: ""
                stopClimateProperty.tmp = tmp

                @Suppress("UNCHECKED_CAST")
                return stopClimateProperty.toEngineOffOptions() as HashMap<String, Any>?
            }
        }
        return null
    }

    private fun stopClimate() {
        // The loading indicator stays up until the flow finishes collecting. Acknowledge responses
        // are ignored, and only Success or Error change the state or the view.
        coroutineScope.launch {
            requiredMvpView().showLoading(R.string.climate_progress_start)
            engineOffROUseCase(getEngineOffOptions()).collect { response ->
                when (response) {
                    is ROResultAPI.Acknowledge -> {}
                    is ROResultAPI.Success -> {
                        // On success the state becomes STOPPED, so the button flips and the next
                        // click starts climate.
                        mACState = EvClimateModel.Status.STOPPED
                        requiredMvpView().onStopSuccess()
                    }
                    is ROResultAPI.Error -> {
                        val errorModel = stopClimateErrorMapper.handleError(requiredMvpView().context(), response)
                        requiredMvpView().handleError(errorModel)
                    }
                }
            }
            requiredMvpView().hideLoading()
        }
    }

    suspend fun loadClimateData() {
        requiredMvpView().showLoading(R.string.climate_progress_loading)
        when (val result = getEvClimateUseCase()) {
            is ResultAPI.OnSuccess -> {
                // Working on a copy means the temperature fix below changes only this copy, not
                // result.data.
                val climate = result.data.copy()
                // An out-of-range server temperature is replaced with the property's current one.
                // If the property holds 22 and the server reports a value outside the range, 22 is
                // used and written back unchanged.
                if (climate.isWithinTempRange(climate.temp).not()) {
                    mClimateProperty?.let { climate.temp = it.temperature() }
                }
                mClimateProperty?.setTemperature(climate.temp)
                updateHVACSettingsIfNeeded(climate.hvacSettings)
                // Stored before the view is updated, so any start or stop after this point uses
                // these values.
                lastClimateResponse = climate
                // mACState's setter calls the view, so it is only set while a view is attached.
                if (mvpView() != null) {
                    mACState = climate.climateStatus
                    mvpView()?.updateClimateView(climate)
                }
            }
            is ResultAPI.OnError -> {
                // On failure, the earlier lastClimateResponse and mACState are kept.
                mvpView()?.showMessage(R.string.error_climate_air_conditioning_update)
            }
        }
        mvpView()?.hideLoading()
    }

    /**
     * A null setting from the server is replaced by the vehicle's defaults, but only for vehicles
     * allowed to configure HVAC. For other vehicles, hvacSettings may stay null and the view is
     * not updated.
     */
    private fun updateHVACSettingsIfNeeded(hvacSettings: EvClimateModel.HVACSettings?) {
        if (isUserUpdateHVACSettings) return
        var updatedSettings = hvacSettings
        if (allowConfigHVACSettings() && hvacSettings == null) {
            updatedSettings = EvClimateModel.HVACSettings.defaultHVACSettings(parameters.getVehicle())
        }
        this.hvacSettings = updatedSettings
        updatedSettings?.let { updatedHvacSettings ->
            mvpView()?.updateClimateSetting(updatedHvacSettings)
        }
    }

    /**
     * A failed request is ignored, so the earlier schedule and timer stay as they were.
     */
    suspend fun loadScheduler() {
        when (val schedulerResponse = getClimateBEScheduleListUseCase()) {
            is ResultAPI.OnSuccess -> {
                mScheduler = schedulerResponse.data
                // Finds the next upcoming schedule using the calendar instance from the
                // parameters. The result may be null when there is none.
                nextSchedule = findNextScheduler(
                    mScheduler.schedules,
                    true,
                    parameters.getCalendarInstance()
                )
                mvpView()?.updateClimateNextSchedule(nextSchedule)
                // The timer is set for the seconds until the next schedule's end time. When it
                // fires, the schedule list is loaded again, and that load sets the next timer.
                setNextScheduleTimer(
                    coroutineScope,
                    nextSchedule?.let { schedule ->
                        getSecondsFromNow(schedule.day, schedule.endTime)
                    }
                ) {
                    coroutineScope.launch {
                        loadScheduler()
                    }
                }
            }
            is ResultAPI.OnError -> {}
        }
    }

    /**
     * Runs on every ON_RESUME of the observed lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun loadData() {
        // Skips the reload when there is no vehicle context, when a progress view is already
        // showing, or when the warning dialog is open.
        if (getVehicleContext() == null) return
        if (mvpView()?.isProgressViewShowing() == true || isWarningDialogShowing) return
        // The climate and schedule loads run as two concurrent children of one launched coroutine.
        scope.launch {
            async { loadClimateData() }
            async { loadScheduler() }
        }
    }

    override fun shouldShowLoHiTemp(): Boolean {
        return parameters.getVehicle()?.let { with(VehicleExt) { it.isClimateShowHiLo() } } ?: false
    }

    /**
     * Starting is disabled unless the remote AC status is exactly Enabled. A missing config also
     * counts as disabled.
     */
    override fun shouldStartClimateRODisabled(): Boolean {
        return parameters.getVehicleConfig()?.roConfig?.remoteAC?.status != ROStatusType.Enabled
    }

    /**
     * Stopping uses the same rule, but reads the engine-off status instead.
     */
    override fun shouldStopClimateRODisabled(): Boolean {
        return parameters.getVehicleConfig()?.roConfig?.engineOff?.status != ROStatusType.Enabled
    }

    override fun onSetClimateClicked() {}

    /**
     * Steps run in this order: temperature and defrost first, then the configured HVAC settings,
     * then the Rx-model override, and only then the start or stop call. Any step can overwrite
     * what an earlier one wrote into the shared property.
     */
    override fun onStartClicked(temperature: Float, defrost: Boolean) {
        mClimateProperty?.setTemperature(temperature)
        mClimateProperty?.setIsDefrost(defrost)
        if (allowConfigHVACSettings()) {
            hvacSettings?.mappingToHVACSettingRequest()?.let { settings ->
                mClimateProperty?.setHVACClimateSettings(settings)
            }
        }
        parameters.getVehicle()?.let { vehicle: Vehicle ->
            if (with(VehicleExt) { vehicle.isRxModel() }) {
                // For Rx models, the defrost flag is always cleared and defrost is expressed
                // through fanMode instead. checkNumber and operationTime fall back to 75 and 10
                // when the last response has none.
                mClimateProperty?.setIsDefrost(false)
                if (defrost) {
                    mClimateProperty?.setHVACClimateSettings(
                        ClimateProperty.HVACClimateSettings().apply {
                            fanMode = FanMode.DEFROST
                            checkNumber = lastClimateResponse?.hvacSettings?.checkNumber ?: 75
                            operationTime = lastClimateResponse?.hvacSettings?.operationTime ?: 10
                        }
                    )
                } else {
                    mClimateProperty?.setHVACClimateSettings(
                        ClimateProperty.HVACClimateSettings().apply {
                            fanMode = FanMode.VENT_FEET
                            checkNumber = lastClimateResponse?.hvacSettings?.checkNumber ?: 75
                            operationTime = lastClimateResponse?.hvacSettings?.operationTime ?: 10
                        }
                    )
                }
            }
        }

        // States other than STOPPED and STARTED send no command.
        when (mACState) {
            EvClimateModel.Status.STOPPED -> startClimate()
            EvClimateModel.Status.STARTED -> stopClimate()
            else -> {}
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The schedule timer is cancelled and cleared so it cannot reload data after the view
        // detaches.
        nextScheduleTimerTask?.cancel()
        nextScheduleTimerTask = null
    }

    override fun dispose() {}

    /**
     * Marks the settings as user-owned, so updateHVACSettingsIfNeeded no longer replaces them
     * after later loads.
     */
    fun userUpdateHVACSettings(hvacSettings: EvClimateModel.HVACSettings) {
        this.isUserUpdateHVACSettings = true
        this.hvacSettings = hvacSettings
    }

    /**
     * A missing vehicle config or schedule entry is reported as NotAvailable.
     */
    override fun getClimateScheduleROStatus(): ROStatusType =
        parameters.getVehicleConfig()?.roConfig?.climateControlSchedule?.status ?: ROStatusType.NotAvailable

    override fun isVehicleRHD(): Boolean {
        return parameters.getVehicle()?.let { with(VehicleExt) { it.isRightSideDriving() } } == true
    }

    fun isSetMaxDefrost(): Boolean = mClimateProperty?.isDefrost() ?: false

    fun resetMaxDefrost() { mClimateProperty?.setIsDefrost(false) }

    fun setModelVehicle(modelVehicle: String) {
        // Reading startClimateErrorMapper here creates it lazily if it does not exist yet.
        startClimateErrorMapper.modelVehicle = modelVehicle
    }

    open fun startClimate() {
        scope.launch {
            requiredMvpView().showLoading(R.string.climate_progress_start)
            // This needs mClimateProperty to be non-null. It sends whatever onStartClicked last
            // stored there.
            updateClimateUsecase.invoke(mClimateProperty!!, "")
                .collect { response ->
                    when (response) {
                        is ROResultAPI.Acknowledge -> {}
                        is ROResultAPI.Success -> {
                            mACState = EvClimateModel.Status.STARTED
                            requiredMvpView().onStartSuccess()
                        }
                        is ROResultAPI.Error -> {
                            // The current flag is copied into the mapper just before mapping, so
                            // the error reflects this attempt.
                            startClimateErrorMapper.isRequestingChangeTemp = isRequestingChangeTemp
                            val errorModel = startClimateErrorMapper.handleError(requiredMvpView().context(), response)
                            requiredMvpView().handleError(errorModel)
                        }
                    }
                }
            requiredMvpView().hideLoading()
        }
    }
}
