/*
 * Loads the climate schedule list from the backend and saves edits back to it. The temperature is
 * shown to the user as a value but stored on the server as a position from the vehicle's position
 * map. loadData fills mModel and the inherited timerList, then shows the temperature.
 * performSaveSchedule reuses mModel, or builds a new model when none was loaded, and maps the
 * temperature back to a position. It then sends the model and reacts to each result the send flow
 * emits. Subclasses hook in through ensureHVACSettingsInitialized after loading and
 * updateHVACSettingsIfNeeded before saving.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import com.altadex.mymitsubishiconnect.R
import android.util.Log
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvClimateSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum
import com.altadex.mymitsubishiconnect.extras.extensions.isDg2025OrLater
import com.altadex.mymitsubishiconnect.extras.extensions.isExModel
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.NoWhenBranchMatchedException

open class ClimateBEScheduleListPresenter(
    val parameters: EvParametersProvider,
    private val getClimateBEScheduleListUseCase: GetClimateBEScheduleListUseCase,
    private val setClimateBEScheduleListUseCase: SetClimateBEScheduleListUseCase,
    val setClimateScheduleErrorMapper: EvClimateSchedulerErrorMapper,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : EvScheduleListPresenter<EvClimateScheduleListContract.View>(
    scope,
    analytics,
    parameters
), EvClimateScheduleListContract.Presenter<EvClimateScheduleListContract.View> {

    /**
     * Stays null until loadData succeeds; while null, saving builds a fresh model instead.
     */
    protected var mModel: ClimateControlSchedulerModel? = null // API model save
    var mClimateProperty: ClimateProperty = parameters.climateProperty // map temp
    /**
     * When set, this value is sent as the temperature position as it is, skipping the lookup by
     * displayed temperature.
     */
    var indexTempPosMapSelected: Int? = null // If chage temp select fixed index

    protected open fun ensureHVACSettingsInitialized() {
        // No-op in parent, override in child if needed
    }

    protected open fun updateHVACSettingsIfNeeded() {
        // No-op in parent, override in child if needed
    }

    // Helper method to get Climate Pos Map based on Fahrenheit or Celsius
    private fun getClimatePosMap(climateProperty: ClimateProperty): Map<String, Int> {
        // Keys are temperatures as strings and values are positions. The result is an empty map
        // when there is no vehicle, no RemoteAC operation or no unit, or when the config entry is
        // not a map.
        val vehicle = parameters.vehicle ?: return mapOf()
        val rop = vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())
        val climatePosMap = if (rop != null && climateProperty.unit() != null) {
            when (climateProperty.unit()) {
                Units.TemperatureUnit.Celsius -> rop.config["climate_pos_map_cel"] as? Map<String, Int>
                Units.TemperatureUnit.Fahrenheit -> rop.config["climate_pos_map_fah"] as? Map<String, Int>
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            null
        }
        return climatePosMap ?: mapOf()
    }

    private fun getDefaultHVACSettings(): EvClimateModel.HVACSettings? {
        // Only vehicles passing either extension check get default HVAC settings; other vehicles
        // get null.
        return if (parameters.vehicle?.isDg2025OrLater() == true || parameters.vehicle?.isExModel() == true) {
            EvClimateModel.HVACSettings.defaultHVACSettings(parameters.vehicle)
        } else {
            null
        }
    }


    // Override method từ parent để create Climate item mới
    override fun createNewScheduleListItem(): EvSchedulerListItem {
        return EvSchedulerListItem(hvacSettings = getDefaultHVACSettings())
    }

    override fun loadData() {
        requiredMvpView().showLoading(R.string.main_has_silence_push_data)
        coroutineScope.launch {
            when (val result = getClimateBEScheduleListUseCase.invoke()) {
                is ResultAPI.OnSuccess -> {
                    mModel = result.data
                    // Sorted by name first, so schedules with the same name are ordered by id.
                    timerList = result.data.schedules.sortedWith(
                        compareBy(
                            { it.name },
                            { it.id }
                        )
                    ).toMutableList()
                    appendTimerName()
                    ensureHVACSettingsInitialized()

                    // Without a vehicle context the temperature label is left unset. Loading is
                    // hidden here because the return skips the hideLoading call at the end of the
                    // coroutine.
                    getVehicleContext() ?: run {
                        requiredMvpView().updateScheduleList()
                        requiredMvpView().hideLoading()
                        return@launch
                    }
                    // The server stores the temperature as a position, which is converted back
                    // through the vehicle's position map.
                    val tempStatus = getClimatePosMap(mClimateProperty).entries
                        .firstOrNull { it.value == result.data.temp.toInt() }?.key?.toFloatOrNull() ?: result.data.temp

                    // Example: if the map holds "22.0" to 5 and the server sends 5.0, the label
                    // shows 22.0. If no entry matches, the raw server value is shown.
                    requiredMvpView().setTempStatusTv(tempStatus)
                    requiredMvpView().updateScheduleList()
                }

                is ResultAPI.OnError -> {
                    requiredMvpView().showMessage(R.string.climate_schedule_text)
                }
            }
            // Reached after both the success and error branches.
            requiredMvpView().hideLoading()
        }
    }

    override fun performSaveSchedule() {
        requiredMvpView().showLoading(R.string.main_has_silence_push_data)
        coroutineScope.launch {
            // The fallback model starts with empty schedules; its temperature is replaced by the
            // mapping below.
            val climateScheduleModel    = mModel ?: ClimateControlSchedulerModel(
                vin = parameters.vin,
                operation = RemoteOperationConstants.OperationName.RemoteClimateControlScheduler.toString(),
                temp = requiredMvpView().getTempStatusTv().toFloat(),
                schedules = arrayListOf(),
                requestAction = 0
            )
            // Temperature mapping
            when {
                // get exactly last tempPosMap selected within fahrenheit or celsius
                indexTempPosMapSelected != null -> {
                    climateScheduleModel.temp = indexTempPosMapSelected!!.toFloat()
                }

                else -> {
                    // The label is parsed to Float and turned back into text, so 22 becomes the
                    // key "22.0". If that misses, the label's own text is tried. If both miss,
                    // position 1 is sent.
                    val tempPos = getClimatePosMap(
                        mClimateProperty
                    )[requiredMvpView().getTempStatusTv().toFloat().toString()]
                    if (tempPos != null) {
                        // default temp when open app is get exactly last scheduled
                        climateScheduleModel.temp = tempPos.toFloat()
                    } else {
                        // default new filter for Climate BE
                        climateScheduleModel.temp =
                            getClimatePosMap(
                                mClimateProperty
                            )[requiredMvpView().getTempStatusTv().toString()]?.toFloat() ?: 1f
                    }
                }
            }
            // Runs after the temperature is mapped and before the schedules are put into the
            // model.
            updateHVACSettingsIfNeeded()
            // The model takes the list object itself, so later changes to timerList show up in the
            // model.
            climateScheduleModel.schedules = timerList
            // Send to server
            val flowState = setClimateBEScheduleListUseCase.invoke(climateScheduleModel)
            // collect suspends until the flow completes, so the final hideLoading waits for every
            // emission.
            flowState.collect { result ->
                when (result) {
                    is ROResultAPI.Success -> {
                        // Reason code "2002" gets its own message; any other success uses the
                        // generic one. In both cases the screen closes when the popup is
                        // dismissed.
                        val stringRes = when (result.data["reasonCode"]) {
                            "2002" -> R.string.climate_schedule_reason_code
                            else -> R.string.climate_schedule_else
                        }
                        mvpView()?.showMessage(stringRes, object : IPopupCallback() {
                            override fun onPopupDismissed() {
                                requiredMvpView().finishActivity() // Close screen after successful
                            }
                        })
                    }


                    is ROResultAPI.Acknowledge -> {
                        // An acknowledgement is an intermediate state; it is only logged and the
                        // flow keeps running.
                        Log.d("DEBUG-Climatecontrol", "performSaveSchedule: Acknowledged RO API")
                    }

                    is ROResultAPI.Error -> {
                        mvpView()?.apply {
                            result.exception.printStackTrace()
                            // If the view is gone, return@collect only skips this emission and
                            // collecting continues.
                            handleError(setClimateScheduleErrorMapper.handleError(context(), result))
                        } ?: return@collect
                    }

                    else -> {}
                }
            }
            // Loading is hidden only if a view is still attached.
            mvpView()?.apply {
                hideLoading()
            }
        }
    }
}
