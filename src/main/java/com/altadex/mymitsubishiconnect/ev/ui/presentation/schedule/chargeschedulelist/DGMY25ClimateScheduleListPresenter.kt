package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvClimateSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import kotlinx.coroutines.CoroutineScope

/**
 * Presenter for the DG MY25 climate schedule list, filling in missing temperature and HVAC settings.
 */
class DGMY25ClimateScheduleListPresenter(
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
    analytics) {

    /**
     * Fills in missing values in place for every timer entry. An entry that already has a
     * non-empty temp and HVAC settings is left unchanged.
     */
    override fun ensureHVACSettingsInitialized() {
        timerList.forEach { modal ->
            val temp = modal.temp
            // Missing temperature is stored as the vehicle's position for the model temperature
            if(temp == null || temp.isEmpty())
                // A null or empty temp both count as missing. The model temperature is used, or
                // 25.0 when mModel or its temp is null, and the value is converted by
                // the vehicle's position map and stored as a string.
                modal.temp = parameters.vehicle?.let { with(VehicleExt) { it.getPositionForValue(mModel?.temp ?: 25.0f) } }?.toString()
            if (modal.hvacSettings == null)
                // Only null settings are replaced, and the defaults are derived from the current
                // vehicle.
                modal.hvacSettings = EvClimateModel.HVACSettings.defaultHVACSettings(parameters.vehicle)
        }
    }

}
