/*
 * Wraps the station list that Gson reads from a response.
 */
package com.valrira.atsp.service.model.ev.charging

import com.google.gson.annotations.SerializedName

data class ChargingStationResponse(
    @SerializedName("chargingStations")
    val chargingStations: List<ChargingStation>
)
