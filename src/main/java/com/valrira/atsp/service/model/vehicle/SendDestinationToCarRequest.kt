/*
 * Request body for sending a destination: the locations serialize under "data", forced defaults to
 * "true" and operation to "sendDestination", and the vin also fills the vehicle-id placeholder in
 * the URL.
 */
package com.valrira.atsp.service.model.vehicle

import com.google.gson.annotations.SerializedName

data class SendDestinationToCarRequest(
    @SerializedName("data")
    val locations: Locations,
    @SerializedName("forced")
    val forced: String="true",
    @SerializedName("operation")
    val operation: String="sendDestination",
    @SerializedName("vin")
    val vin: String
)
