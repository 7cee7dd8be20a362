/*
 * Wraps charging schedule definitions with a construction-time timestamp, and toRoOptions turns
 * the nested definitions into maps.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.payload

import com.valrira.atsp.service.extras.Utility
import java.util.Date

data class ChargingControlSchedulerPayload(
    val eventTimestamp: String = Utility.getTimeStampPayload(Date()),
    val chargingDefinition: List<ChargingControlSchedulerDef>
) : IRoOptionPayload
