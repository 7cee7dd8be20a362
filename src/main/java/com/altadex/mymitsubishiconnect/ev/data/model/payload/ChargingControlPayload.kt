/*
 * Carries a single charging control type as a remote-option payload, stamped with a timestamp.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.payload

import com.valrira.atsp.service.extras.Utility
import java.util.Date

data class ChargingControlPayload(
    val eventTimestamp: String = Utility.getTimeStampPayload(Date()),
    val chargingControlType: Int
) : IRoOptionPayload
