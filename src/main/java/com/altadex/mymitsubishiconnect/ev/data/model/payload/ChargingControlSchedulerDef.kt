/*
 * Describes one charging schedule entry, nested in the list of ChargingControlSchedulerPayload.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.payload

import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel

data class ChargingControlSchedulerDef(
    val chargingStatus: Int = 1,
    var chargingAction: Int,
    val chargingId: String,
    val chargingName: String,
    val schedule: SchedulePayload,
    val hvacSettings: EvClimateModel.HVACSettings?

)
