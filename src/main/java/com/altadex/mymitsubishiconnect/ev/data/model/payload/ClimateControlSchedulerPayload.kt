/*
 * Mirrors the charging scheduler payload for climate conditioning, but its definitions come from
 * the response package rather than this one.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.payload

import com.valrira.atsp.service.extras.Utility
import com.altadex.mymitsubishiconnect.ev.data.model.response.ClimateControlSchedulerDef
import java.util.Date

data class ClimateControlSchedulerPayload(
    val eventTimestamp: String = Utility.getTimeStampPayload(Date()),
    val conditioningDefinition: List<ClimateControlSchedulerDef>
) : IRoOptionPayload
