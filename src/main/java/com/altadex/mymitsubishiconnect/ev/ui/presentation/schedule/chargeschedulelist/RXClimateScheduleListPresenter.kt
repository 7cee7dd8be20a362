/*
 * Extends the BE climate schedule list presenter for the RX variant, passing every dependency
 * straight to the parent and changing only how missing HVAC settings on the loaded timers are
 * filled in.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import com.valrira.atsp.service.model.property.enums.FanMode
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvClimateSchedulerErrorMapper

import kotlinx.coroutines.CoroutineScope

class RXClimateScheduleListPresenter(
    parameters: EvParametersProvider,
    getClimateBEScheduleListUseCase: GetClimateBEScheduleListUseCase,
    setClimateBEScheduleListUseCase: SetClimateBEScheduleListUseCase,
    setClimateScheduleErrorMapper: EvClimateSchedulerErrorMapper,
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : ClimateBEScheduleListPresenter(parameters, getClimateBEScheduleListUseCase, setClimateBEScheduleListUseCase, setClimateScheduleErrorMapper, scope, analytics) {

    /**
     * Fills each null field of each timer's HVAC settings with a fixed default and leaves fields
     * that are already set alone; for example an item with fanMode null and operationTime 20 ends
     * with fanMode VENT_FEET and operationTime still 20.
     */
    override fun updateHVACSettingsIfNeeded() {
        timerList.forEach { item ->
            if (item.hvacSettings == null) {
                // A missing settings object is replaced whole by the RX defaults; the checks below
                // then patch any fields those defaults leave null.
                item.hvacSettings = EvClimateModel.HVACSettings.rxDefaultHVACSettings()
            }
            if (item.hvacSettings?.fanMode == null) {
                item.hvacSettings?.fanMode = FanMode.VENT_FEET
            }
            if (item.hvacSettings?.checkNumber == null) {
                item.hvacSettings?.checkNumber = 75
            }
            if (item.hvacSettings?.operationTime == null) {
                item.hvacSettings?.operationTime = 10
            }
        }
    }
}
