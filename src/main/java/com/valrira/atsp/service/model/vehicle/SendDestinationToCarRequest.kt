package com.valrira.atsp.service.model.vehicle

import w5.c_2

/**
 * forced and operation carry fixed defaults. vin also supplies the vehicleId path value.
 */
data class SendDestinationToCarRequest(
    @c_2("data")
    val locations: Locations,
    @c_2("forced")
    val forced: String="true",
    @c_2("operation")
    val operation: String="sendDestination",
    @c_2("vin")
    val vin: String
)
