/*
 * Models a charging-scheduler reply: the VIN, operation and forced value wrap Data, which holds an
 * event timestamp and the list of ChargingControlSchedulerDef entries.
 */
package com.altadex.mymitsubishiconnect.ev.data.model.response

import com.altadex.mymitsubishiconnect.ev.data.model.payload.ChargingControlSchedulerDef

data class ChargingControlSchedulerResponse(
    val vin: String,
    val operation: String,
    val forced: String,
    val data: Data
) {
    data class Data(
        val eventTimestamp: String, val chargingDefinition: List<ChargingControlSchedulerDef>
    )
}
